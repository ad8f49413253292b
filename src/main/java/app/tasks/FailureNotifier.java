package app.tasks;

import androidx.fragment.app.r_2;

final class FailureNotifier implements Runnable {
    final FailureListenerHandler listenerHolder;
    final r_2 task;

    FailureNotifier(FailureListenerHandler listenerHolder, r_2 task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        // Calls the listener while holding listenerHolder.lock, so notifications through one
        // handler never overlap.
        synchronized (listenerHolder.lock) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener.onFailure(task.l());
            }
        }
    }
}
