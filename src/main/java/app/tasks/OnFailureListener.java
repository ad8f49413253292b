/*
 * Receives the exception of a task that did not succeed.
 */
package app.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
