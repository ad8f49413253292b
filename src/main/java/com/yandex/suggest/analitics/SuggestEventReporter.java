package com.yandex.suggest.analitics;

import androidx.annotation.NonNull;

import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

/**
 * Where the suggest code reports its events (session start and end, clicks, shows) and its
 * errors: the log. Events are built only when isEnabled() says they are wanted.
 */
public class SuggestEventReporter {

    private static final String TAG = "[SSDK:EventReporter]";

    public boolean isEnabled() {
        return DebugFlags.isLoggingEnabled();
    }

    public void report(@NonNull final Object event) {
        Log.info(TAG, "Event: " + event);
    }

    public void reportError(@NonNull final String name, @NonNull final Throwable error) {
        Log.error(TAG, name, error);
    }
}
