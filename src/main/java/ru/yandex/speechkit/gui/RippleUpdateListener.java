/*
 * Copies each animated float of a radius animation onto the controller's circle, so the circle
 * grows or shrinks frame by frame.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;

final class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RippleController controller;

    RippleUpdateListener(RippleController controller) {
        this.controller = controller;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        this.controller.circle.setRadius(((Float) animation.getAnimatedValue()).floatValue());
    }
}
