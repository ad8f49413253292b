/*
 * Adapts an OnFailureListener to task completion. Successful tasks are ignored; for a failed task
 * a FailureNotifier is handed to the executor. The lock is shared with that notifier.
 */
package app.tasks;


import java.util.concurrent.Executor;

final class FailureListenerHandler<ResultT> implements CompletionListener<ResultT> {

    private final Executor executor;
    final Object lock = new Object();
    final OnFailureListener listener;

    public FailureListenerHandler(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new FailureNotifier(this, task));
    }
}
