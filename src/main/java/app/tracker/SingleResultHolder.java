/*
 * Delivers the first time offered to a ResultSink once, dropping later offers until clear() resets
 * the holder.
 */
package app.tracker;

import timing.ResultSink;
import timing.TimePoint;

public final class SingleResultHolder {

    public interface ResultCallback {
    }

    private final ResultCallback target;
    private TimePoint value;

    public SingleResultHolder(ResultSink target) {
        this.target = target;
    }

    public final void offer(TimePoint value) {
        // The latch is the stored value itself, so offering null forwards it without blocking
        // later offers.
        if (this.value != null) {
            return;
        }
        this.value = value;
        ((ResultSink) target).accept(value);
    }

    public final void clear() {
        value = null;
    }
}
