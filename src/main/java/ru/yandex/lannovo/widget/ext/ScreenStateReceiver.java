/*
 * Tracks whether the screen is on or off and passes each change to registered listeners. register
 * adds one receiver on the application context, guarded by a volatile flag and a lock so it is
 * registered at most once, and then sends the current display state straight away. After that,
 * SCREEN_ON and SCREEN_OFF broadcasts reach dispatch through the inner receiver. unregister
 * removes the receiver and clears all listeners, so listeners must be added again after a later
 * register.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.WindowManager;

import app.util2.AppUtils;
import ru.yandex.searchlib.LannoVoFacade;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class ScreenStateReceiver {
    /**
     * A single static filter shared by every instance; the static block gives it only the
     * screen-on and screen-off actions.
     */
    private static final IntentFilter screenFilter = new IntentFilter();
    private final BroadcastReceiver receiver = new ScreenReceiver();
    private final List<ScreenListener> listeners = Collections.synchronizedList(new LinkedList());
    private final Object lock = new Object();
    /**
     * The volatile read is a fast path outside the lock; register and unregister check it again
     * under the lock, so two concurrent calls cannot both register or both unregister the
     * receiver.
     */
    private volatile boolean registered = false;

    interface ScreenListener {
        void onScreenStateChanged(Context context, boolean z);
    }

    private final class ScreenReceiver extends BroadcastReceiver {
        ScreenReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every delivered intent is passed to the facade, including null ones and intents with
            // other actions, before the action is examined.
            LannoVoFacade.handleIntent(intent);
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("android.intent.action.SCREEN_OFF")) {
                        ScreenStateReceiver.this.dispatch(context, false);
                    } else if (action.equals("android.intent.action.SCREEN_ON")) {
                        ScreenStateReceiver.this.dispatch(context, true);
                    }
                }
            }
        }
    }

    static {
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
    }

    public final void addListener(ScreenListener screenListener) {
        this.listeners.add(screenListener);
    }

    /**
     * Each listener receives the application context, and an exception from one listener is
     * swallowed so the listeners after it are still called.
     */
    final void dispatch(Context context, boolean z) {
        for (ScreenListener screenListener : this.listeners) {
            try {
                screenListener.onScreenStateChanged(context.getApplicationContext(), z);
            } catch (Exception unused) {
            }
        }
    }

    final void register(Context context) {
        int i;
        if (this.registered) {
            return;
        }
        synchronized (this.lock) {
            if (this.registered) {
                i = 0;
            } else {
                context.getApplicationContext().registerReceiver(this.receiver, screenFilter);
                this.registered = true;
                i = 1;
            }
        }
        // Only the call that actually registered the receiver sends the initial state, so
        // listeners learn the current screen state without waiting for the next broadcast.
        if (i != 0) {
            Context applicationContext = context.getApplicationContext();
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            // Display state 2 means the screen is on
            dispatch(applicationContext, ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getState() == 2);
        }
    }

    final void unregister(Context context) {
        int i;
        if (!this.registered) {
            return;
        }
        synchronized (this.lock) {
            if (this.registered) {
                context.getApplicationContext().unregisterReceiver(this.receiver);
                this.registered = false;
                i = 1;
            } else {
                i = 0;
            }
        }
        if (i != 0) {
            // Listeners are dropped only when this call really unregistered the receiver; a call
            // that finds the receiver already unregistered leaves the list as it is.
            this.listeners.clear();
        }
    }
}
