/*
 * Static helpers for tasks. await blocks the calling thread until a task completes, then returns
 * its result or throws an ExecutionException wrapping its exception. The two factories return
 * tasks that are already completed.
 */
package app.tasks;


import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    public static <ResultT> ResultT await(Task task)
            throws InterruptedException, ExecutionException {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }

        // When isComplete() is already true, the result is read at once and no listener is registered.
        if (task.isComplete()) {
            if (task.isSuccessful()) {
                return (ResultT) task.getResult();
            }

            throw new ExecutionException(task.getException());
        }

        // With the direct executor, the listener that fires counts down the latch on the thread
        // that completes the task, with no handoff to another executor.
        BlockingListener blockingListener = new BlockingListener();
        Executor executor = TaskExecutors.directExecutor;
        task.addOnSuccessListener(executor, blockingListener);
        task.addOnFailureListener(executor, blockingListener);
        blockingListener.await();

        // Once the latch opens the task has settled, so success is checked again to choose between
        // returning the result and throwing.
        if (task.isSuccessful()) {
            return (ResultT) task.getResult();
        }

        throw new ExecutionException(task.getException());
    }

    /**
     * Returns a task that has already failed with the given exception.
     */
    public static Task forException(TaskRuntimeException exception) {
        TaskImpl<Void> source = new TaskImpl<>();
        source.trySetException(exception);
        return source;
    }

    /**
     * Returns a task that has already succeeded, with the list as its result.
     */
    public static Task forResultList(ArrayList results) {
        TaskImpl<ArrayList> source = new TaskImpl<>();
        source.trySetResult(results);
        return source;
    }
}
