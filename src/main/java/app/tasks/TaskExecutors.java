/*
 * Shared executors: one posts to the main thread and one runs inline on the caller.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor mainExecutor = new MainThreadExecutor();

    static final Executor directExecutor = new DirectExecutor();

}
