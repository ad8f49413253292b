/*
 * Runnable posted to the executor by Throttler; when run, it tells the listener the wait has
 * finished.
 */
package core.throttle;

final class WaitRunnable implements Runnable {
    final Throttler.WaitListener listener;

    WaitRunnable(Throttler.WaitListener waitListener) {
        this.listener = waitListener;
    }

    @Override
    public final void run() {
        this.listener.onWaitFinished();
    }
}
