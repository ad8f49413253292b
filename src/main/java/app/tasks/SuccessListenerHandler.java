/*
 * Adapts an OnSuccessListener to task completion. Failed tasks are ignored; for a successful task
 * a SuccessNotifier is handed to the executor, and it shares this lock.
 */
package app.tasks;


import java.util.concurrent.Executor;

final class SuccessListenerHandler<ResultT> implements CompletionListener<ResultT> {

    private final Executor executor;
    final Object lock = new Object();
    final OnSuccessListener<? super ResultT> listener;

    public SuccessListenerHandler(Executor executor, OnSuccessListener<? super ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new SuccessNotifier(this, task));
    }
}
