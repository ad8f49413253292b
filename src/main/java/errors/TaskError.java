package errors;

/**
 * The failure a task is cancelled with (TaskCompletionSource.setCancellation).
 */
public class TaskError extends Exception {

    public TaskError(String message) {
        super(message);
    }
}
