/*
 * Frame handler callback that hands every message to the tracker's static method a, whatever the
 * message holds.
 */
package app.tracker;

import android.os.Message;

import com.yandex.pulse.mvi.tracker.TimeToInteractiveTracker;

public final class TimeToInteractiveHandler implements frames.FrameHandler.Callback {

    public final TimeToInteractiveTracker tracker;

    public TimeToInteractiveHandler(TimeToInteractiveTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void handleMessage(Message message) {
        TimeToInteractiveTracker.a(tracker);
    }
}
