/*
 * Turns the view's initial text into a wave. Each character except an added trailing space gets a
 * WaveCharSpan, and an endlessly reversing animator moves that span up by the wave height, each
 * one starting a fixed step after the previous. All animators run in one set that starts when the
 * view becomes visible and is cancelled when the view is hidden or detached. On reattach the set
 * restarts if it was running.
 */
package ru.yandex.android.search.voice.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yandex.widget.R;

import java.util.ArrayList;

/**
 * Text view that animates each character of its text with a delayed animator, driven together
 * by one {@link AnimatorSet} for a wave effect while the view is visible.
 *
 */
@SuppressWarnings("unchecked")
public class WaveTextView extends TextView {

  private int animDuration;
  private int cycleDuration;
  private AnimatorSet animatorSet;
  private int waveHeight;
  private boolean resumeOnAttach;

  public WaveTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    animatorSet = new AnimatorSet();
    if (attrs != null) {
      // Without attributes, the durations and the wave height stay 0.
      cycleDuration = 487;
      animDuration = 325;
      waveHeight = getResources().getDimensionPixelSize(R.dimen.lannovo_newysk_text_wave_height);
    }

    final String label = getText().toString();
    if (TextUtils.isEmpty(label)) {
      return;
    }

    final String spacedText = label + " ";
    // Integer division gives 54 ms, so character 3 starts 162 ms after the set and then rises over
    // 325 ms.
    final long cycleIncrement = cycleDuration / 9;
    final SpannableString text = new SpannableString(spacedText);
    final ArrayList<Animator> animators = new ArrayList<Animator>();
    for (int i = 0; i < spacedText.length() - 1; i++) {
      final ReplacementSpan span = new WaveCharSpan();
      text.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // ObjectAnimator reaches the span through its setTranslationY setter; a negative value moves
      // the character up.
      final ObjectAnimator animator = ObjectAnimator.ofFloat(span, "translationY", 0, -waveHeight);
      animator.setDuration(animDuration);
      animator.setStartDelay(cycleIncrement * i);
      animator.setRepeatCount(ObjectAnimator.INFINITE);
      animator.setRepeatMode(ObjectAnimator.REVERSE);
      animators.add(animator);
    }
    animatorSet.playTogether(animators);
    setText(text, BufferType.SPANNABLE);
    // only one listener to invalidate
    ((ObjectAnimator) animators.get(0)).addUpdateListener(new WaveInvalidateListener(this));
  }

  @Override
  public void setVisibility(final int visibility) {
    super.setVisibility(visibility);
    switch (visibility) {
      case View.INVISIBLE:
      case View.GONE:
        animatorSet.cancel();
        break;
      case View.VISIBLE:
        animatorSet.start();
        break;
      default:
        break;

    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag is set only by a detach while the set was running, and the set restarts only if the
    // view is still visible.
    if (resumeOnAttach) {
      resumeOnAttach = false;
      if (getVisibility() == View.VISIBLE) {
        animatorSet.start();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    resumeOnAttach = animatorSet.isStarted();
    animatorSet.cancel();
    super.onDetachedFromWindow();
  }

}
