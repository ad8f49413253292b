/*
 * After an expand animation ends, stores the final height as the drag baseline, marks the panel
 * expanded and clears the downward-scroll flag.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;

final class ExpandEndListener extends AnimatorListenerAdapter {

    final ListSlideTouchListener panel;

    @Override
    public void onAnimationEnd(final Animator animation) {
        panel.currentHeight = panel.layoutParams.height;
        panel.expanded = true;
        panel.scrollingDown = false;
    }

    ExpandEndListener(ListSlideTouchListener panel) {
        this.panel = panel;
    }
}
