/*
 * Writes the suggest code's log lines through android.util.Log. Every public method picks a
 * priority and hands write() a finished message; the pattern methods build that message first with
 * format(). write() drops a line whose priority is below LOG_LEVEL, and drops debug and info lines
 * while DebugFlags reports logging off. An attached Throwable is added after the message as its
 * stack trace text.
 */
package com.yandex.suggest.utils;

import debug.DebugFlags;

import java.util.Locale;

/**
 * The suggest code's log. Debug and info lines are written when DebugFlags has logging on;
 * warnings and errors always. A message with arguments is a String.format pattern.
 */
public final class Log {

    /** The lowest priority written (android.util.Log levels). */
    public static int LOG_LEVEL = android.util.Log.DEBUG;

    private Log() {
    }

    private static void write(final int priority, final String tag, final String message,
                              final Throwable error) {
        // Both checks must pass. For example, with LOG_LEVEL at DEBUG (3) and logging off, an INFO
        // (4) line passes the first check but fails the second because 4 < WARN (5), so it is
        // dropped; a WARN or ERROR line is still written.
        if (priority < LOG_LEVEL || (priority < android.util.Log.WARN && !DebugFlags.isLoggingEnabled())) {
            return;
        }
        // The stack trace goes on the same log entry after a newline, so the message and its cause
        // stay together under one tag.
        android.util.Log.println(priority, tag, error == null ? message
                : message + '\n' + android.util.Log.getStackTraceString(error));
    }

    private static String format(final String pattern, final Object... args) {
        // With no arguments the pattern is returned untouched, so a plain message containing '%'
        // is never parsed as a format. Locale.US keeps digits and decimal separators the same on
        // every device.
        return args == null || args.length == 0 ? pattern : String.format(Locale.US, pattern, args);
    }

    public static void debug(final String tag, final String message) {
        write(android.util.Log.DEBUG, tag, message, null);
    }

    /**
     * When the third argument is a Throwable, Java picks this overload over the varargs one, so
     * the error becomes a stack trace and is not a format argument.
     */
    public static void debug(final String tag, final String message, final Throwable error) {
        write(android.util.Log.DEBUG, tag, message, error);
    }

    public static void debug(final String tag, final String pattern, final Object... args) {
        write(android.util.Log.DEBUG, tag, format(pattern, args), null);
    }

    /**
     * A single argument goes into format() as a one-element array, so the pattern takes one value,
     * for example "%s".
     */
    public static void debugFormat(final String tag, final String pattern, final Object arg) {
        write(android.util.Log.DEBUG, tag, format(pattern, arg), null);
    }

    public static void debugFormatPair(final String tag, final String pattern, final Object first,
                                       final Object second) {
        write(android.util.Log.DEBUG, tag, format(pattern, first, second), null);
    }

    public static void info(final String tag, final String message) {
        write(android.util.Log.INFO, tag, message, null);
    }

    public static void info(final String tag, final String pattern, final Object... args) {
        write(android.util.Log.INFO, tag, format(pattern, args), null);
    }

    public static void infoFormat(final String tag, final String pattern, final Object... args) {
        write(android.util.Log.INFO, tag, format(pattern, args), null);
    }

    public static void warn(final String tag, final String message) {
        write(android.util.Log.WARN, tag, message, null);
    }

    public static void warn(final String tag, final String message, final Throwable error) {
        write(android.util.Log.WARN, tag, message, error);
    }

    public static void error(final String tag, final String message) {
        write(android.util.Log.ERROR, tag, message, null);
    }

    public static void error(final String tag, final String message, final Throwable error) {
        write(android.util.Log.ERROR, tag, message, error);
    }

    public static void error(final String tag, final String pattern, final Object... args) {
        write(android.util.Log.ERROR, tag, format(pattern, args), null);
    }

    public static void errorFormat(final String tag, final String pattern, final Object arg) {
        write(android.util.Log.ERROR, tag, format(pattern, arg), null);
    }
}
