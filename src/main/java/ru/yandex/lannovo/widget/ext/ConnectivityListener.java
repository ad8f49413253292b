/*
 * Receives connectivity-change broadcasts only between a screen-on and a screen-off callback from
 * ScreenStateReceiver. Registration always uses the application context. A volatile flag with
 * double-checked locking keeps at most one registration at a time. Each matching broadcast goes
 * async and is handed to a ConnectivityTask on the facade's main executor, which reads callback
 * through the receiver.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.yandex.searchlib.LannoVoFacade;

/**
 * Registers a connectivity receiver while the screen is on and asks the widget service
 * to update when connectivity changes.
 */
final class ConnectivityListener implements ScreenStateReceiver.ScreenListener {
    public static final int defaultFlags = 0;
    private static final IntentFilter connectivityFilter = new IntentFilter();
    static {
        connectivityFilter.addAction(android.net.ConnectivityManager
                .CONNECTIVITY_ACTION);
    }
    private final ConnectivityReceiver receiver;
    /**
     * Package-private because ConnectivityTask reads it through receiver.listener. It may be null,
     * and the task then does nothing.
     */
    ConnectivityTarget callback;
    private volatile boolean registered = false;
    private final Object lock = new Object();

    private ConnectivityListener(final ConnectivityTarget callback) {
        this.callback = callback;

        this.receiver = new ConnectivityReceiver();
    }

    static ConnectivityListener create(final ConnectivityTarget callback) {
        return new ConnectivityListener(callback);
    }

    @Override
    public final void onScreenStateChanged(Context context, boolean screenOn) {
        if (screenOn) {
            // The check is repeated inside the lock, so concurrent screen-on events register the
            // receiver only once.
            if (!this.registered) {
                synchronized (lock) {
                    if (!this.registered) {
                        // Registering on the application context lets unregister pair with it
                        // whichever context the later callback passes.
                        context.getApplicationContext().registerReceiver(receiver, connectivityFilter);
                        this.registered = true;
                    }
                }
            }
        } else {
            unregister(context);
        }
    }

    /**
     * Does nothing when not registered. This avoids unregisterReceiver throwing
     * IllegalArgumentException for a receiver that is not registered.
     */
    final void unregister(final Context context) {
        if (this.registered) {
            synchronized (lock) {
                if (this.registered) {
                    context.getApplicationContext().unregisterReceiver(this.receiver);
                    this.registered = false;
                }
            }
        }
    }

    /**
     * Has no methods. ConnectivityTask casts the callback to WidgetService to request an update.
     */
    interface ConnectivityTarget {

    }

    final class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Set only to false in the constructor, so the sticky-broadcast check below never returns
         * early.
         */
        private final boolean ignoreSticky;
        final ConnectivityListener listener = ConnectivityListener.this;

        ConnectivityReceiver() {
            this.ignoreSticky = false;
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            LannoVoFacade.handleIntent(intent);
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            if (this.ignoreSticky && isInitialStickyBroadcast()) {
                return;
            }

            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // goAsync keeps the broadcast alive after onReceive returns. ConnectivityTask must
                // call finish on the result, or the broadcast stays pending.
                final BroadcastReceiver.PendingResult pendingResult = this.goAsync();
                LannoVoFacade.getMainExecutor().execute(
                        new ConnectivityTask(this, context, pendingResult));
            }
        }
    }
}
