/*
 * Runnable that passes the task's result to the handler's listener, holding the handler's lock for
 * the whole call.
 */
package app.tasks;


final class SuccessNotifier implements Runnable {
    final SuccessListenerHandler listenerHolder;
    final Task task;

    SuccessNotifier(SuccessListenerHandler listenerHolder, Task task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (listenerHolder.lock) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener.onSuccess(task.getResult());
            }
        }
    }
}
