/*
 * Applies each animated float as the owner panel's translationY, moving the panel without changing
 * its layout height.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;

final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SlideTouchListener owner;

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        owner.panel.setTranslationY(value);
    }

    TranslationUpdateListener(SlideTouchListener owner) {
        this.owner = owner;
    }
}
