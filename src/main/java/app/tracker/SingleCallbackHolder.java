/*
 * Passes only the first time offered to an IntentSink and ignores later offers until clear() is
 * called.
 */
package app.tracker;

import timing.IntentSink;
import timing.TimePoint;

public final class SingleCallbackHolder {

    public interface HolderCallback {
    }

    private final HolderCallback target;
    private TimePoint value;

    public SingleCallbackHolder(IntentSink target) {
        this.target = target;
    }

    public final void offer(TimePoint time) {
        // A null offer leaves value null, so it is forwarded and does not block the next offer.
        if (value != null) {
            return;
        }
        value = time;
        ((IntentSink) target).accept(time);
    }

    public final void clear() {
        value = null;
    }
}
