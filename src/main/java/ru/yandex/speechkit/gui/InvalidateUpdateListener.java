/*
 * Forces a redraw of the WaveTextView on every frame of the animator it is attached to.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;

final class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final WaveTextView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }

    InvalidateUpdateListener(WaveTextView view) {
        this.view = view;
    }
}
