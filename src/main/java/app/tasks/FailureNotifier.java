/*
 * Runnable that passes the task's exception to the handler's listener, holding the handler's lock
 * for the whole call.
 */
package app.tasks;


final class FailureNotifier implements Runnable {
    final FailureListenerHandler listenerHolder;
    final Task task;

    FailureNotifier(FailureListenerHandler listenerHolder, Task task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (listenerHolder.lock) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener.onFailure(task.getException());
            }
        }
    }
}
