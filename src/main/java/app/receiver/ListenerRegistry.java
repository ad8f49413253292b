/*
 * Keeps a set of state listeners and a broadcast receiver whose registration follows that set.
 * Each mutating call changes the set or the enabled flag under the object lock, then calls
 * updateReceiver, which registers a StateReceiver when listeners exist or the registry is enabled,
 * and unregisters it when neither holds. Broadcasts reach the subclass's handleIntent through
 * StateReceiver. dispatchState delivers a value to every listener registered at the time of the
 * call.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import logging.Identity;

import java.util.HashSet;

/**
 * Manages registration of listeners and forwarding state to them.
 *
 * <p>A broadcast receiver stays registered while there are listeners or while
 * the registry is enabled, and is unregistered otherwise.
 */
public abstract class ListenerRegistry<StateT> {

    protected final Identity logger;

    private final IntentFilter filter;
    private final Context context;

    protected final HashSet listeners = new HashSet();

    private volatile boolean enabled = false;
    private StateReceiver receiver = null;

    protected ListenerRegistry(Identity logger, IntentFilter filter, Context context) {
        this.logger = logger;
        this.filter = filter;
        // Falls back to the passed context only when it has no application context;
        // registerReceiver and unregisterReceiver both go through this one stored context.
        Context appContext = context.getApplicationContext();
        this.context = (appContext != null) ? appContext : context;
    }

    protected abstract void handleIntent(Context context, Intent intent);

    public final synchronized void registerListener(StateListener<StateT> listener) {
        logger.log("registerListener");
        listeners.add(listener);
        updateReceiver();
    }

    public final synchronized void unregisterListener(StateListener<StateT> listener) {
        logger.log("unregisterListener");
        if (listener == null) {
            throw new NullPointerException("Unregistered Play Core listener should not be null.");
        }
        listeners.remove(listener);
        updateReceiver();
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateReceiver();
    }

    public final synchronized void dispatchState(StateT state) {
        HashSet<StateListener<StateT>> listeners;

        // Iterates over a copy, so a listener that registers or unregisters from inside onState on
        // this thread, where the lock is reentrant, does not alter the set mid-loop.
        listeners = new HashSet<StateListener<StateT>>(this.listeners);
        for (StateListener<StateT> listener : listeners) {
            listener.onState(state);
        }
    }

    public final boolean isRegistered() {
        synchronized (this) {
            return receiver != null;
        }
    }

    /**
     * Callers hold the lock. Keeps receiver non-null exactly when enabled is true or listeners is
     * non-empty: removing the last listener while disabled unregisters it, and adding a duplicate
     * listener changes nothing.
     */
    private void updateReceiver() {
        if ((enabled || !listeners.isEmpty()) && receiver == null) {
            receiver = new StateReceiver(this);
            context.registerReceiver(receiver, filter);
        }
        if (!enabled && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
