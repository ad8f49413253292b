/*
 * Runnable that carries the tracker, the input event's time and its label until the next frame,
 * then starts the delayed report.
 */
package app.tracker;

import timing.TimePoint;

public final class DelayedReport implements Runnable {
    public final InputTimeTracker tracker;
    public final TimePoint event;
    public final String label;

    public DelayedReport(InputTimeTracker tracker, TimePoint event, String label) {
        this.tracker = tracker;
        this.event = event;
        this.label = label;
    }

    @Override
    public final void run() {
        // Runs after the frame has been drawn, so reportDelayed reads the time at that point.
        InputTimeTracker.reportDelayed(tracker, event, label);
    }
}
