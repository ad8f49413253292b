package app.tasks;

import androidx.fragment.app.r_2;

final class SuccessNotifier implements Runnable {
    final SuccessListenerHandler listenerHolder;
    final r_2 task;

    SuccessNotifier(SuccessListenerHandler listenerHolder, r_2 task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        // Same locking as FailureNotifier: calls through one handler are serialized on
        // listenerHolder.lock.
        synchronized (listenerHolder.lock) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener.onSuccess(task.n());
            }
        }
    }
}
