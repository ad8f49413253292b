/*
 * Keeps every throttled task created through schedule and pushes configuration changes into them.
 * A task pairs a wait handle, which runs the caller's Runnable on an executor after a throttler
 * delay, with a ThrottleState that decides when the task may run from the configuration's two
 * times and a timeout. The current config is copied into each new state at creation, and
 * updateConfig later overwrites those times in all registered tasks. Tasks are never removed from
 * the list.
 */
package core.throttle;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public final class ThrottleRegistry {

    /**
     * Grows by one entry per schedule call; guarded by this registry's monitor.
     */
    private final ArrayList tasks = new ArrayList();
    /**
     * Null until the first updateConfig, in which case new states start with both times at zero.
     */
    private UtilityServiceConfiguration config;

    synchronized ThrottledTask createTask(
            final ICommonExecutor executor,
            final Throttler.WaitHandle waitHandle,
            final ThrottleState initialState
    ) {
        ThrottledTask task = new ThrottledTask(executor, waitHandle, initialState);
        tasks.add(task);
        return task;
    }

    public synchronized ThrottledTask schedule(Runnable runnable, ICommonExecutor executor) {
        ThrottleState state = new ThrottleState(config);
        return createTask(executor, new Throttler.WaitHandle(runnable), state);
    }

    public void updateConfig(UtilityServiceConfiguration config) {
        // The list is copied under the lock and the tasks are updated outside it, so a schedule
        // call made meanwhile neither blocks nor disturbs the loop. Passing null throws once any
        // task exists, because each task reads the config's times.
        ArrayList copy;
        synchronized (this) {
            this.config = config;
            copy = new ArrayList(this.tasks);
        }

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < copy.size(); i++) {
            ThrottledTask task = (ThrottledTask) copy.get(i);
            task.updateConfig(config);
        }
    }

    public static final class ThrottledTask {

        private final ICommonExecutor executor;
        private final Throttler.WaitHandle handle;

        private ThrottleState state;

        ThrottledTask(
                ICommonExecutor executor,
                Throttler.WaitHandle handle,
                ThrottleState state
        ) {
            this.handle = handle;
            this.state = state;
            this.executor = executor;
        }

        public void setDelay(long delaySeconds) {
            state.setTimeout(delaySeconds, TimeUnit.SECONDS);
        }

        /**
         * Once a run has been dispatched the state is forced, so every later call also returns
         * true and dispatches the handle again; if the handle has already finished, that runs the
         * action straight away on the executor.
         */
        public boolean tryRun(int waitSeconds) {
            if (state.isReady()) {
                long waitMillis = TimeUnit.SECONDS.toMillis(waitSeconds);
                handle.executeWhenReady(waitMillis, executor);
                state.forceComplete();
                return true;
            } else {
                return false;
            }
        }

        public void updateConfig(UtilityServiceConfiguration config) {
            state.updateTimes(config);
        }
    }

    /**
     * Decides readiness from the span between the config's initial and last update times compared
     * with a timeout; forceComplete overrides that check permanently.
     */
    public static final class ThrottleState {

        private final ThrottleLock waitHandle;

        private boolean forced;
        private long initialTime;
        private long lastUpdateTime;
        private long timeoutMillis;


        ThrottleState(UtilityServiceConfiguration config) {
            this.waitHandle = new ThrottleLock();
            this.forced = false;
            this.initialTime = config == null ? 0 : config.getInitialConfigTime();
            this.lastUpdateTime = config == null ? 0 : config.getLastUpdateConfigTime();
            // Long.MAX_VALUE means that, until setDelay is called, the time check never passes, so
            // only forcing makes the state ready.
            this.timeoutMillis = Long.MAX_VALUE;
        }

        final void setTimeout(long timeout, TimeUnit units) {
            this.timeoutMillis = units.toMillis(timeout);
        }

        final void forceComplete() {
            this.forced = true;
        }

        final boolean isReady() {
            if (forced) {
                return true;
            }

            long initial = initialTime;
            long lastUpdate = lastUpdateTime;

            long timeout = timeoutMillis;
            // Ready when the span reaches the timeout: initial 1000, last update 70000 and
            // setDelay(60), giving 60000 ms, yield a span of 69000, which is at least 60000, so it
            // returns true; with last update 50000 the span is 49000 and it returns false.
            return ((lastUpdate - initial) < timeout) ? false : true;
        }

        /**
         * Requires a non-null config; the timeout and the forced flag are kept.
         */
        final void updateTimes(UtilityServiceConfiguration config) {
            initialTime = config.getInitialConfigTime();
            lastUpdateTime = config.getLastUpdateConfigTime();
        }
    }

    public static final class ThrottleLock {
    }
}
