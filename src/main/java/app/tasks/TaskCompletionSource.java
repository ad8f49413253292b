/*
 * Producer side of a task: it owns a TaskImpl and completes it. setDescriptor and setCancellation
 * use the try variants, while setResult and setException call the plain setters. setDescriptor
 * casts the descriptor to the result type without a check.
 */
package app.tasks;

import android.os.ParcelFileDescriptor;


import errors.TaskError;

public final class TaskCompletionSource<ResultT> {
    private final TaskImpl<ResultT> source;

    public TaskCompletionSource() {
        source = new TaskImpl<>();
    }

    public final Task getTask() {
        return source;
    }

    public final void setDescriptor(ParcelFileDescriptor result) {
        source.trySetResult((ResultT) result);
    }

    public final void setCancellation(TaskError cancellationSignal) {
        source.trySetException(cancellationSignal);
    }

    public final void setException(Exception exception) {
        source.setException(exception);
    }

    public final void setResult(ResultT result) {
        source.setResult(result);
    }
}
