/*
 * Sets out the contracts for the action chains: a handler run against a Context, a provider that
 * resolves to a string or null, and a callback for the resolved string.
 */
package app.deeplink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultHandler {
    boolean handle(@NonNull final Context p0);

    public interface ResultCallback {
        void accept(@NonNull final String p0);
    }

    public interface ValueProvider
    {
        @Nullable
        String resolve(@NonNull final Context p0);
    }
}
