/*
 * Queues completion listeners and runs them in insertion order for a task. The dispatching flag
 * lets only one caller drain at a time.
 */
package app.tasks;


import java.util.ArrayDeque;

final class ListenerQueue<ResultT> {
    private ArrayDeque pending;
    private boolean dispatching;

    private final Object lock = new Object();

    public final void drain(Task task) {
        synchronized (lock) {
            // A drain that arrives while another is running returns at once, and the running loop
            // picks up anything added in the meantime.
            if (pending == null || dispatching) {
                return;
            }

            dispatching = true;
        }

        while (true) {
            CompletionListener<ResultT> listener;

            synchronized (lock) {
                listener = (CompletionListener<ResultT>) pending.poll();
                if (listener == null) {
                    dispatching = false;
                    return;
                }
            }

            // Called outside the lock, so a listener may enqueue further listeners without
            // blocking.
            listener.onComplete(task);
        }
    }

    public final void enqueue(CompletionListener<ResultT> listener) {
        synchronized (lock) {
            if (pending == null) {
                pending = new ArrayDeque();
            }

            pending.add(listener);
        }
    }
}
