/*
 * Delays work relative to the last recorded start time. executeAfterWait subtracts the time
 * elapsed since recordStart from the requested wait and posts a WaitRunnable to the executor with
 * the remainder. WaitHandle ties a Runnable to the shared throttler taken from UtilityServices:
 * the first execution waits, and once the listener has fired, later executions run immediately.
 */
package core.throttle;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

import java.util.concurrent.TimeUnit;

public final class Throttler {

    /**
     * Ten seconds in milliseconds, 10000.
     */
    public static final long WAIT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    private final SecondsClock clock;

    /**
     * Zero until recordStart runs, which makes the elapsed time huge and every computed wait clamp
     * to zero.
     */
    private long lastStartMillis;

    public Throttler() {
        clock = new SecondsClock();
    }

    public void recordStart() {
        lastStartMillis = System.currentTimeMillis();
    }

    public void executeAfterWait(
            long extraWaitMillis, final ICommonExecutor executor, WaitListener listener
    ) {
        long currentMillis = System.currentTimeMillis();
        // Remaining part of the requested wait since the last recorded start
        long waitMillis = extraWaitMillis - (currentMillis - lastStartMillis);
        // Example: a 5000 ms request made 2000 ms after recordStart waits 3000 ms; made 7000 ms
        // after, the result is -2000 and is clamped to 0.
        long waitAmount = Math.max(waitMillis, 0);
        executor.executeDelayed(new WaitRunnable(listener), waitAmount);
    }

    public interface WaitListener {

        void onWaitFinished();
    }

    public static final class WaitHandle {

        private final Throttler throttler;
        private final WaitListener listener;

        boolean finished;

        /**
         * Takes the throttler from the UtilityServices singleton, so all handles share one start
         * time; the listener receives this handle so it can set finished.
         */
        public WaitHandle(final Runnable runnable) {
            UtilityServices services = UtilityServices.getInstance();
            Throttler throttler = services.getThrottler();

            listener = new RunnableWaitListener(this, runnable);

            finished = false;
            this.throttler = throttler;
        }

        public void executeWhenReady(
                long waitMillis,
                final ICommonExecutor executor
        ) {
            // The branch depends on finished, which only the listener sets once it has run.
            if (!finished) {
                throttler.executeAfterWait(waitMillis, executor, listener);
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ((RunnableWaitListener) listener).onWaitFinished();
                    }
                });
            }
        }
    }
}
