/*
 * Holds delayed callbacks and posts them on the default handler executor only when startAll is
 * called, and withdraws them on stopAll. Each callback is wrapped in a ScheduledTask that carries
 * its own delay and a flag recording whether it is currently posted. The scheduler's public
 * methods that touch the set are synchronized on the scheduler, and the task methods are only
 * called from them. Tasks are never removed, so a startAll after stopAll posts every task again.
 */
package com.yandex.metrica;

import com.yandex.metrica.core.api.executors.HandlerExecutor;
import com.yandex.metrica.core.api.executors.ICommonExecutor;
import com.yandex.metrica.core.api.executors.IHandlerExecutor;

import java.util.HashSet;

public final class DelayedTaskScheduler {

    private final ICommonExecutor executor;
    private final long delayMillis;
    /**
     * ScheduledTask does not override equals, so each schedule call adds a new entry; scheduling
     * the same callback twice makes it run twice.
     */
    private final HashSet<ScheduledTask> tasks;

    public DelayedTaskScheduler(long delayMillis) {
        IHandlerExecutor executor = HandlerExecutor.getDefault();
        this.tasks = new HashSet<>();
        this.executor = executor;
        this.delayMillis = delayMillis;
    }

    private final class ScheduledTask {

        final DelayedCallback callback;
        final ICommonExecutor executor;
        private final long delayMillis;
        /**
         * Set false when posted and true only by cancel, not when the runnable runs, so after
         * onDelayed a later start does nothing and a later cancel still calls onCancelled.
         */
        private boolean idle = true;
        /**
         * A single Runnable per task, so remove in cancel withdraws exactly the instance that
         * start posted.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                ScheduledTask.this.callback.onDelayed();
            }
        };

        ScheduledTask(DelayedCallback callback, ICommonExecutor executor, long delayMillis) {
            this.callback = callback;
            this.executor = executor;
            this.delayMillis = delayMillis;
        }

        final void start() {
            if (this.idle) {
                this.idle = false;
                Runnable runnable = this.runnable;
                long delayMillis = this.delayMillis;
                this.executor.executeDelayed(runnable, delayMillis);
            }
        }

        final void cancel() {
            if (!this.idle) {
                this.idle = true;
                this.executor.remove(this.runnable);
                this.callback.onCancelled();
            }
        }
    }

    /**
     * Tasks already posted are skipped by start; tasks scheduled after this call wait for the next
     * startAll.
     */
    public final synchronized void startAll() {
        for (ScheduledTask scheduledTask : this.tasks) {
            scheduledTask.start();
        }
    }

    public final synchronized void schedule(DelayedCallback callback, long delayMillis) {
        this.tasks.add(new ScheduledTask(callback, this.executor, delayMillis));
    }

    public final void scheduleWithDefaultDelay(DelayedCallback callback) {
        synchronized (this) {
            long delayMillis = this.delayMillis;
            synchronized (this) {
                this.tasks.add(new ScheduledTask(callback, this.executor, delayMillis));
            }
        }
    }

    public final synchronized void stopAll() {
        for (ScheduledTask scheduledTask : this.tasks) {
            scheduledTask.cancel();
        }
    }

    public interface DelayedCallback {
        void onCancelled();

        void onDelayed();
    }
}
