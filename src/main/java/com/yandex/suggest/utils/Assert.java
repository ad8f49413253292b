package com.yandex.suggest.utils;

import debug.DebugFlags;

/**
 * Checks of states that must not happen: logged always, thrown in debug runs.
 */
public final class Assert {

    private Assert() {
    }

    public static void fail(final String message) {
        Log.error("[SSDK:Assert]", message);
        if (DebugFlags.isDebug()) {
            throw new AssertionError(message);
        }
    }

    public static void check(final boolean condition, final String message, final Throwable error) {
        if (!condition) {
            Log.error("[SSDK:Assert]", message, error);
            if (DebugFlags.isDebug()) {
                throw new AssertionError(message, error);
            }
        }
    }
}
