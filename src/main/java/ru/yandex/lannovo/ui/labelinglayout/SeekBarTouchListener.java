/*
 * A touch listener that LabelInfoProviderSeekBar installs on itself. It shows the popup when
 * pressed and starts the fade on release or cancel. It shares the bar's tracking flag with the
 * bar's change-listener wrapper, so whichever reports the gesture first acts and the other skips.
 * Returning false leaves the event to the seek bar's own handling, so dragging and change
 * callbacks still happen.
 */
package ru.yandex.lannovo.ui.labelinglayout;

import android.view.MotionEvent;
import android.view.View;

final class SeekBarTouchListener implements View.OnTouchListener {

    final LabelInfoProviderSeekBar seekBar;

    SeekBarTouchListener(final LabelInfoProviderSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!seekBar.tracking && seekBar.adapter != null) {
                    LabelingLayout layout = ((LabelingLayout.LayoutLabelInfoAdapter) seekBar.adapter).
                            labelingLayout;
                    if (layout.popupLabelEnabled) {
                        layout.popup.showImmediately();
                    }
                    seekBar.tracking = true;
                }
                // Places the label at once on press, before any progress change is reported.
                // showProgressLabel itself rechecks tracking and the adapter.
                seekBar.showProgressLabel();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (seekBar.tracking && seekBar.adapter != null) {
                    LabelingLayout layout = ((LabelingLayout.LayoutLabelInfoAdapter) seekBar.adapter).
                            labelingLayout;
                    if (layout.popupLabelEnabled) {
                        layout.popup.fade(true);
                    }
                    seekBar.tracking = false;
                }
                break;
            default:
                break;
        }

        return false;
    }
}
