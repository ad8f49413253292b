/*
 * Holds an ordered list of ValueProviders. On handle it asks each provider, in insertion order, to
 * resolve until one returns a non-null string. That string goes to the optional callback and
 * handle returns true. If no provider resolves, or the list is empty, handle returns false and the
 * callback is not called.
 */
package app.deeplink;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class HandlerChain implements ResultHandler {
    private final ResultCallback callback;
    private final LinkedList<ValueProvider> handlers;

    @Override
    public final boolean handle(@NonNull final Context context) {
        final Iterator<ValueProvider> iterator = this.handlers.iterator();
        while (iterator.hasNext()) {
            final String resolve = iterator.next().resolve(context);
            if (resolve != null) {
                final ResultCallback callback = this.callback;
                if (callback != null) {
                    callback.accept(resolve);
                }
                return true;
            }
        }
        return false;
    }

    @NonNull
    public final ResultHandler withHandlers(@NonNull final ArrayList collection) {
        final HandlerChain handlerChain = new HandlerChain(this.callback);
        handlerChain.handlers.addAll(collection);
        return handlerChain;
    }

    public HandlerChain() {
        this((ResultCallback)null);
    }

    public HandlerChain(final ResultCallback callback) {
        this.handlers = new LinkedList<ValueProvider>();
        this.callback = callback;
    }

    @NonNull
    public final ResultHandler append(@NonNull final ValueProvider valueProvider) {
        this.handlers.add(valueProvider);
        return this;
    }

    public final void add(@NonNull final ValueProvider e) {
        this.handlers.add(e);
    }

    /**
     * Returns the live list, so changes the caller makes to it affect later handle calls.
     */
    public final List<ValueProvider> getHandlers() {
        return this.handlers;
    }
}
