/*
 * Holds the completion state of one task under a private lock and keeps its listeners in a
 * ListenerQueue that is drained once the task is complete. A task completes once: the try variants
 * answer false on any later attempt, and the set variants turn that false into
 * IllegalStateException. Adding a listener enqueues it and then drains if the task is already
 * complete, so a listener added before or after completion is reached. Every drain runs after the
 * lock has been released.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * The task a TaskCompletionSource (or Tasks) completes. Listeners added before completion wait in
 * the queue; those added after run at once.
 */
final class TaskImpl<ResultT> extends Task<ResultT> {

    private final Object lock = new Object();
    private final ListenerQueue<ResultT> listeners = new ListenerQueue<>();
    /**
     * complete, result and exception are read and written only while holding lock.
     */
    private boolean complete;
    private ResultT result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Success means completed without an exception; a successful result may itself be
            // null.
            return complete && exception == null;
        }
    }

    @Override
    public ResultT getResult() {
        synchronized (lock) {
            if (!complete) {
                // getResult throws instead of waiting, so callers check isComplete first or use a
                // listener.
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new IllegalStateException("Task failed", exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        // The listener is enqueued before the completion check, so a completion racing with this
        // call still finds it in the queue when that completion drains.
        listeners.enqueue(new SuccessListenerHandler<ResultT>(executor, listener));
        drainIfComplete();
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        listeners.enqueue(new FailureListenerHandler<ResultT>(executor, listener));
        drainIfComplete();
        return this;
    }

    void setResult(ResultT value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    boolean trySetResult(ResultT value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            // State is set under the lock, and the drain below runs only after the lock has been
            // released.
            complete = true;
            result = value;
        }
        listeners.drain(this);
        return true;
    }

    boolean trySetException(Exception e) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
        }
        listeners.drain(this);
        return true;
    }

    private void drainIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.drain(this);
    }
}
