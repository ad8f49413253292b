/*
 * Holds the current Context and tells registered listeners when onContext supplies one. getContext
 * returns it and clearContext drops it, while listeners stay registered.
 */
package app.context;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextNotifier
{
    /**
     * volatile, so a context set on one thread is seen by getContext on another.
     */
    private volatile Context context;
    /**
     * Copy-on-write, so onContext iterates a snapshot and listeners may add or remove themselves
     * during the callback; a listener already present is stored once.
     */
    private final CopyOnWriteArraySet listeners;
    
    public ContextNotifier() {
        this.listeners = new CopyOnWriteArraySet<>();
    }
    
    public final void addListener(final ContextListener listener) {
        // A listener that arrives after onContext is notified at once, because it missed that
        // broadcast; re-adding an existing listener notifies it again.
        if (this.context != null) {
            listener.onContextAvailable();
        }
        this.listeners.add(listener);
    }
    
    public final void clearContext() {
        this.context = null;
    }
    
    public final Context getContext() {
        return this.context;
    }
    
    public final void onContext(final Context context) {
        this.context = context;
        for (final ContextListener listener : (CopyOnWriteArraySet<ContextListener>) this.listeners) {
            listener.onContextAvailable();
        }
    }
    
    public final void removeListener(final ContextListener contextListener) {
        this.listeners.remove(contextListener);
    }
}
