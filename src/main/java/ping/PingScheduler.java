/*
 * Runs a repeating ping on a java.util.Timer by chaining one-shot tasks. start stores the delay
 * and, when it is positive and the state is active, schedules a PingTask. Each task run calls
 * sendPing, which gets a payload from the source and has the subclass turn it into a response. It
 * then sends the response through the state and schedules the next task with the stored delay. The
 * delay, the timer and the scheduled flag are shared with the timer thread and guarded by the
 * instance monitor.
 */
package ping;

import java.util.Timer;
import java.util.TimerTask;

abstract class PingScheduler {

    private final PingState state;
    private final String threadName;

    private PingPayloadSource source;

    private Timer timer;
    private long delayMillis;
    /**
     * True while a PingTask is pending, so start does not queue a second chain beside a running
     * one.
     */
    private boolean scheduled;

    public PingScheduler(
            final PingState state,
            final String threadName,
            final PingPayloadSource source) {

        this.state = state;
        this.threadName = threadName;
        this.source = source;
    }

    public final void start(long delayMillis) {
        // Negative delays are clamped to 0, and a delay of 0 means no pinging.
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        synchronized (this) {
            // The zero delay is stored before the early return so that a pending task sees it in
            // sendPing and ends the chain.
            this.delayMillis = delayMillis;
        }

        if (delayMillis == 0) {
            return;
        }

        if (!state.isActive()) {
            return;
        }

        synchronized (this) {
            if (timer == null) {
                // The timer is created lazily on the first start that can actually schedule, and
                // its thread is named threadName.
                timer = new Timer(threadName);
            }

            if (!scheduled) {
                final Timer timer = this.timer;
                final PingTask task = new PingTask();
                boolean scheduled = false;
                try {
                    // Timer.schedule throws IllegalStateException on a cancelled timer, and the
                    // catch then leaves scheduled false.
                    timer.schedule(task, delayMillis);
                    scheduled = true;
                } catch (final RuntimeException ignored) {
                    // scheduling failed, the ping stays unscheduled
                }
                this.scheduled = scheduled;
            }
        }
    }

    /**
     * Reuses the last stored delay; for example, start(500) followed later by restart() schedules
     * again at 500 ms if no task is pending.
     */
    public final void restart() {
        long delayMillis;
        synchronized (this) {
            delayMillis = this.delayMillis;
        }

        this.start(delayMillis);
    }

    public final void stop() {
        synchronized (this) {
            if (timer == null) {
                return;
            }

            // Cancelling the timer discards any pending PingTask, so the flag is cleared to match.
            scheduled = false;
            timer.cancel();
        }
    }

    static void sendPing(final PingScheduler scheduler) {
        // Runs on the timer thread and holds the scheduler monitor for the whole ping, including
        // the payload fetch and the send, so start and stop wait until it finishes.
        synchronized (scheduler) {
            if (scheduler.delayMillis == 0 || !scheduler.state.isActive()) {
                scheduler.scheduled = false;
                return;
            }

            PingState state = scheduler.state;
            PingPayloadSource source = scheduler.source;
            byte[] payload;
            if (source != null) {
                try {
                    // Any Throwable from the source counts as no payload, and parseResponse then
                    // receives null.
                    payload = source.getPayload();
                } catch (final Throwable ignore) {
                    payload = null;
                }
            } else {
                payload = null;
            }

            PingResponse response = scheduler.parseResponse(payload);

            state.send(response);

            final Timer timer = scheduler.timer;
            final PingTask task = scheduler.new PingTask();
            // The delay is reread each time, so a start with a new delay while the chain runs
            // changes the interval from the next ping on.
            final long delayMillis = scheduler.delayMillis;
            boolean scheduled = false;
            try {
                timer.schedule(task, delayMillis);
                scheduled = true;
            } catch (final RuntimeException ignored) {
                // scheduling failed, the ping stays unscheduled
            }
            scheduler.scheduled = scheduled;
        }
    }

    protected abstract PingResponse parseResponse(final byte[] response);

    private final class PingTask extends TimerTask {

        PingTask() {
        }

        @Override
        public final void run() {
            sendPing(PingScheduler.this);
        }

    }

}
