/*
 * Redraws a WaveTextView on every frame of the animator it is registered on; changing a span's
 * offset alone does not redraw the text, so this call does it.
 */
package ru.yandex.android.search.voice.ui.widget;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

/**
 * Invalidates the {@link WaveTextView} on every animation update.
 */
@SuppressWarnings("unused")
final class WaveInvalidateListener implements ValueAnimator.AnimatorUpdateListener {

  @NonNull
  private final WaveTextView view;

  WaveInvalidateListener(@NonNull final WaveTextView view) {
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(@NonNull final ValueAnimator animation) {
    view.invalidate();
  }

}
