/*
 * Shows its text as a looping wave. At construction it spaces out the text and gives each
 * character its own span. For each span it adds an animator that moves it up and back, starting a
 * little later than the one before. All the animators run together in one set. Making the view
 * visible starts the set; making it invisible or gone cancels it.
 */
package ru.yandex.speechkit.gui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.BidiFormatter;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.List;


public final class WaveTextView extends TextView {
    private AnimatorSet waveAnimatorSet = new AnimatorSet();
    private int cycleLength;
    private int letterDuration;
    private int waveHeight;

    public WaveTextView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // With null attributes all three values stay 0, so every letter starts together with no
        // duration and no height.
        if (attributes != null) {
            cycleLength = 487;
            letterDuration = 325;
            waveHeight = getResources().getDimensionPixelSize(R.dimen.ysk_text_wave_height);
        }
        final String text = getText().toString();

        if (!TextUtils.isEmpty(text)) {
            final String spacedText = StringSpacer.insertSeparator(text, " ");
            setTextDirection(new BidiFormatter.Builder().build().isRtl(spacedText)
                    ? TextView.TEXT_DIRECTION_RTL : TextView.TEXT_DIRECTION_LTR);

            // Integer division: 487 / 9 = 54 ms between the starts of neighbouring letters, so
            // letter 3 starts 162 ms in.
            long spacerLength = cycleLength / 9;

            SpannableString spannable = new SpannableString(spacedText);
            List<Animator> animators = new ArrayList<>();

            // The last character of the spaced text gets no span and stays still.
            int spannedLength = spacedText.length() - 1;
            for (int i = 0; i < spannedLength; i++) {
                Object span = new PlainTextSpan();
                spannable.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(span, "translationY", 0.0F, (float) -waveHeight);
                animator.setDuration(letterDuration);
                // Each span rises by waveHeight over 325 ms, then reverses, forever. The staggered
                // starts are what make the letters form a wave.
                animator.setStartDelay((long) i * spacerLength);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animators.add(animator);
            }

            waveAnimatorSet.playTogether(animators);
            // The update listener goes only on the first animator, which has no start delay and
            // ticks on the same frames as the rest.
            setText(spannable, BufferType.SPANNABLE);
            ((ObjectAnimator) animators.get(0)).addUpdateListener(new InvalidateUpdateListener(this));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Visibility values other than VISIBLE, INVISIBLE and GONE return without touching the
        // animation.
        switch (visibility) {
            case View.VISIBLE:
                waveAnimatorSet.start();
                return;

            case View.INVISIBLE:
            case View.GONE:
                break;

            default:
                return;
        }

        stop();
    }

    public final void stop() {
        waveAnimatorSet.cancel();
    }
}
