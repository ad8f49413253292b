/*
 * Schedules upload attempts through the inherited Scheduler. A failure reuses the current interval
 * and then stretches it, while a success resets it.
 */
package app.metrics;

import app.scheduling.Scheduler;

import java.util.concurrent.TimeUnit;

final class UploadBackoff extends Scheduler {
    public static final long INITIAL_INTERVAL = TimeUnit.SECONDS.toMillis(15L);
    private static final long MAX_INTERVAL = TimeUnit.MINUTES.toMillis(10L);
    private static final long RESET_INTERVAL = TimeUnit.SECONDS.toMillis(3L);
    private static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(15L);
    private long interval = DEFAULT_INTERVAL;

    UploadBackoff(SchedulerHost host) {
        super(host);
    }

    final void scheduleNext(boolean success) {
        if (!success) {
            schedule(interval);
            // The interval grows by 10% per failure and is capped at 10 minutes: 15000 ms, then
            // 16500, then 18150.
            final long next = (long) ((double) interval * 1.1d);
            if (next < 0 || next > MAX_INTERVAL) {
                interval = MAX_INTERVAL;
            } else {
                interval = next;
            }
        } else {
            interval = DEFAULT_INTERVAL;
            // On success the interval goes back to 15 s and the next run is 3 s away.
            schedule(RESET_INTERVAL);
        }
    }

    final void scheduleRetry() {
        // Calls cancel before scheduling a retry 3 s away; the backoff interval is left unchanged.
        cancel();
        schedule(RESET_INTERVAL);
    }
}
