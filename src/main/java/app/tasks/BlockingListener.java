/*
 * Lets a thread wait for a task to settle. The single-count latch is released by either success or
 * failure, and await blocks until that happens.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

final class BlockingListener implements OnSuccessListener, OnFailureListener {

    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onFailure(Exception paramException) {
        this.latch.countDown();
    }

    public final void await()
            throws InterruptedException {
        this.latch.await();
    }

    @Override
    public final void onSuccess(Object paramObject) {
        this.latch.countDown();
    }
}
