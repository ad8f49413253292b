/*
 * Passes the direction of each scroll to ListSlideTouchListener. A positive distanceY, with the
 * finger moving up, sets scrollingDown. Scrolls are never consumed, while tap-ups report as
 * handled.
 */
package ru.yandex.speechkit.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollListener extends GestureDetector.SimpleOnGestureListener {

    final ListSlideTouchListener panel;

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX,
                            float distanceY) {
        boolean down = distanceY > 0;
        panel.scrollingDown = down;
        return false;
    }

    ScrollListener(ListSlideTouchListener panel) {
        this.panel = panel;
    }
}
