/*
 * Touch listener that consumes every event, so touches do not pass beyond this view.
 */
package ru.yandex.lannovo.search;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
