/*
 * Unchecked base type for task errors, built from either a cause or a message.
 */
package app.tasks;

public abstract class TaskRuntimeException extends RuntimeException {

    public TaskRuntimeException(Exception exception) {
        super(exception);
    }

    public TaskRuntimeException(String message) {
        super(message);
    }
}
