/*
 * Passes every touch on the logo to the GestureDetector and returns its result, so the view
 * consumes an event only when the detector reports it handled.
 */
package ru.yandex.lannovo.widget.standalone;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class LogoTouchListener implements View.OnTouchListener {

    final GestureDetector detector;

    LogoTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
