package app.tasks;

import androidx.fragment.app.r_2;

/**
 * ListenerQueue.drain calls onComplete once per enqueued listener, outside its lock.
 */
interface CompletionListener<ResultT> {

    void onComplete(r_2 task);
}
