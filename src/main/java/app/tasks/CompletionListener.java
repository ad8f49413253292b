/*
 * Callback given a task once it completes, whether it succeeded or failed.
 */
package app.tasks;


interface CompletionListener<ResultT> {

    void onComplete(Task task);
}
