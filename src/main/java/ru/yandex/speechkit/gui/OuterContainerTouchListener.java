/*
 * Touch listener for the area around the dialog content. A touch-down there logs a cancel and
 * finishes RecognizerActivity with a cancel result. It returns false, so the event is not
 * consumed.
 */
package ru.yandex.speechkit.gui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import ru.yandex.speechkit.RecognizerUiEvents;

final class OuterContainerTouchListener implements View.OnTouchListener {
    final RecognizerDialog dialog;

    OuterContainerTouchListener(RecognizerDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RecognizerUiEvents.logCancelPressed();
            ((RecognizerActivity) dialog.activity).finishWithCancel();
        }
        return false;
    }
}
