/*
 * Does the deferred work for a connectivity broadcast. When WidgetState reports state 1 and a
 * callback is set, it asks that callback, cast to WidgetService, for an update. A
 * SecurityException is swallowed. The PendingResult from goAsync is finished in finally, whether
 * or not an update was requested.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.util2.WidgetState;

final class ConnectivityTask implements Runnable {

    final ConnectivityListener.ConnectivityReceiver receiver;
    final Context context;
    final BroadcastReceiver.PendingResult result;

    ConnectivityTask(final ConnectivityListener.ConnectivityReceiver receiver,
                     final Context context, final BroadcastReceiver.PendingResult result) {
        this.receiver = receiver;
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        final BroadcastReceiver.PendingResult result = this.result;

        try {
            if (WidgetState.getState(this.context) == 1) {
                final ConnectivityListener.ConnectivityTarget callback = this
                        .receiver.listener.callback;
                if (callback != null) {
                    ((WidgetService) callback).requestUpdate();
                }
            }
        } catch (SecurityException ignore) {
        } finally {
            result.finish();
        }
    }
}
