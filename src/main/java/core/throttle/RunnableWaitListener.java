/*
 * Adapts a Runnable to a wait listener: when the wait ends it marks the owning handle finished,
 * then runs the action.
 */
package core.throttle;

final class RunnableWaitListener implements Throttler.WaitListener {
    final Throttler.WaitHandle handle;
    final Runnable action;

    RunnableWaitListener(Throttler.WaitHandle waitHandle, Runnable runnable) {
        this.handle = waitHandle;
        this.action = runnable;
    }

    @Override
    public final void onWaitFinished() {
        // Set before running so that a later executeWhenReady on the same handle dispatches the
        // action at once instead of waiting again.
        this.handle.finished = true;
        this.action.run();
    }
}
