/*
 * Marks every single tap-up as handled, so the gesture detector returns true for taps and leaves
 * other gestures to the drag logic.
 */
package ru.yandex.speechkit.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }
}
