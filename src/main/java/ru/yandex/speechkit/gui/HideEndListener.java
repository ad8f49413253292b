/*
 * After a hide animation ends, stores the panel's final layout height as the drag baseline and
 * clears the downward-scroll flag.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;

final class HideEndListener extends AnimatorListenerAdapter {
    final ListSlideTouchListener panel;

    @Override
    public void onAnimationEnd(final Animator animation) {
        panel.currentHeight = panel.layoutParams.height;
        panel.scrollingDown = false;
    }

    HideEndListener(ListSlideTouchListener panel) {
        this.panel = panel;
    }
}
