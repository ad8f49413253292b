package com.yandex.suggest.utils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Small string checks for the suggest code.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(@Nullable final CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Trimmed and lower-cased, so that server type names compare as one; null stays null. */
    @Nullable
    public static String normalize(@Nullable final String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.US);
    }
}
