package app.tasks;

import androidx.fragment.app.r_2;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    /**
     * Blocks the calling thread with no timeout until the task calls back. A failed outcome is
     * rethrown as an ExecutionException wrapping l().
     */
    public static <ResultT> ResultT await(r_2 task)
            throws InterruptedException, ExecutionException {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }

        // When o() is already true, the result is read at once and no listener is registered.
        if (task.o()) {
            if (task.p()) {
                return (ResultT) task.n();
            }

            throw new ExecutionException(task.l());
        }

        BlockingListener blockingListener = new BlockingListener();
        Executor executor = TaskExecutors.directExecutor;
        task.k(executor, blockingListener);
        task.i(executor, blockingListener);
        blockingListener.await();

        if (task.p()) {
            return (ResultT) task.n();
        }

        throw new ExecutionException(task.l());
    }

    public static r_2 forException(TaskRuntimeException exception) {
        TaskImpl<Void> source = new TaskImpl<>();
        source.trySetException(exception);
        return source;
    }

    public static r_2 forResultList(ArrayList results) {
        TaskImpl<ArrayList> source = new TaskImpl<>();
        source.trySetResult(results);
        return source;
    }
}
