/*
 * Timing listener that forwards each list of timings unchanged, together with its tracker, to the
 * tracker's static method b.
 */
package app.tracker;

import com.yandex.pulse.mvi.tracker.TimeToInteractiveTracker;

import java.util.List;

public final class TtiListenerAdapter implements metrics.TimingListener {

    public final TimeToInteractiveTracker tracker;

    public TtiListenerAdapter(TimeToInteractiveTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onTimings(List list) {
        TimeToInteractiveTracker.b(tracker, list);
    }
}
