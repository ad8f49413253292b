/*
 * Animation update listener that applies each animated int as the view's layout height and shifts
 * the view up by that same amount, so its bottom edge stays at baseY.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ViewGroup.LayoutParams layoutParams;
    final View view;
    final int baseY;

    HeightAnimatorListener(ViewGroup.LayoutParams layoutParams, ViewGroup view, int baseY) {
        this.layoutParams = layoutParams;
        this.view = view;
        this.baseY = baseY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int h = (Integer) animation.getAnimatedValue();
        layoutParams.height = h;
        view.requestLayout();
        // Example: baseY 1000 and h 600 give translationY 400, so the bottom stays at 1000 while
        // the height changes.
        view.setTranslationY(baseY - h);
    }
}
