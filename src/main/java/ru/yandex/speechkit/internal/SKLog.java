/*
 * Static logging front end for the library. The level methods d, i, w and e build a message and
 * hand it to the current Logger. The default Logger filters by the configured level and writes to
 * the Android log under one tag, while a Logger set with setLogger receives every message
 * unfiltered. logMethod and logMethodWithTag bypass the Logger and write the calling class and
 * method, found from the stack, straight to the Android log at debug priority.
 */
package ru.yandex.speechkit.internal;

import android.util.Log;

import ru.yandex.speechkit.LogLevel;
import ru.yandex.speechkit.Logger;

public final class SKLog {
    /**
     * Prefix used to recognize SKLog frames; startsWith also matches nested classes such as the
     * anonymous default Logger.
     */
    private static final String CLASS_NAME = SKLog.class.getName();
    private static final String TAG = "SpeechKitAndroid";
    private static LogLevel logLevel = LogLevel.LOG_WARN;
    private static Logger logger = new Logger() {
        @Override
        public void log(LogLevel level, String message) {
            if (SKLog.shouldLog(level)) {
                Log.println(SKLog.convertSKLogLevelToAndroidPriority(level), SKLog.TAG, message);
            }
        }
    };

    private SKLog() {
        throw new UnsupportedOperationException();
    }

    private static int convertSKLogLevelToAndroidPriority(LogLevel level) {
        // Maps to the Android Log priorities DEBUG, INFO, WARN and ERROR; any other level falls
        // back to VERBOSE. Example: LOG_WARN gives 5.
        switch (level) {
            case LOG_DEBUG:
                return 3;
            case LOG_INFO:
                return 4;
            case LOG_WARN:
                return 5;
            case LOG_ERROR:
                return 6;
            default:
                return 2;
        }
    }

    public static void d(String message) {
        log(LogLevel.LOG_DEBUG, message);
    }

    public static void d(String category, String message) {
        log(LogLevel.LOG_DEBUG, category + "." + message);
    }

    public static void d(String message, Throwable throwable) {
        log(LogLevel.LOG_DEBUG, message, throwable);
    }

    public static void e(String message) {
        log(LogLevel.LOG_ERROR, message);
    }

    public static void e(String category, String message) {
        log(LogLevel.LOG_ERROR, category + "." + message);
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static Logger getLogger() {
        return logger;
    }

    private static String getMethodLog(Object... args) {
        StackTraceElement traceElement = getTraceElement(Thread.currentThread().getStackTrace());
        String methodName;
        String className;
        if (traceElement != null) {
            // The greedy pattern removes everything through the last dot, so
            // ru.yandex.speechkit.internal.RecognizerJniImpl becomes RecognizerJniImpl. A
            // no-argument call from its cancel then logs "--> RecognizerJniImpl.cancel();".
            className = traceElement.getClassName().replaceAll(".*\\.", "");
            methodName = traceElement.getMethodName();
        } else {
            className = "unknown";
            methodName = "unknown";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--> ");
        sb.append(className);
        sb.append(".");
        sb.append(methodName);
        sb.append("(");
        // args is null only when a caller passes a null array explicitly, which leaves the
        // parentheses empty. String.valueOf prints null arguments as null.
        if (args != null) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(String.valueOf(args[i]));
            }
        }
        sb.append(");");
        return sb.toString();
    }

    // Returns the first stack frame after the SKLog frames, i.e. the caller of the logging method.
    private static StackTraceElement getTraceElement(StackTraceElement[] trace) {
        if (trace.length == 0) {
            return null;
        }
        // Example: for logMethod, the frames above the caller are SKLog.getMethodLog and then
        // SKLog.logMethod. logMethod is the first SKLog frame followed by a non-SKLog frame, so
        // the caller's frame is returned.
        for (int i = 0; i < trace.length - 1; i++) {
            if (trace[i].getClassName().startsWith(CLASS_NAME) && !trace[i + 1].getClassName().startsWith(CLASS_NAME)) {
                return trace[i + 1];
            }
        }
        // If no SKLog-to-caller transition is found, the outermost frame is used instead.
        return trace[trace.length - 1];
    }

    public static void i(String message) {
        log(LogLevel.LOG_INFO, message);
    }

    public static void i(String category, String message) {
        log(LogLevel.LOG_INFO, category + "." + message);
    }

    private static void log(LogLevel level, String message) {
        // No level check happens here; filtering is left to the Logger, and the default one does
        // it through shouldLog.
        getLogger().log(level, String.valueOf(message));
    }

    private static void log(LogLevel level, String message, Throwable throwable) {
        getLogger().log(level, message + "\n" + Log.getStackTraceString(throwable));
    }

    private static void log(LogLevel level, String message, Object... args) {
        getLogger().log(level, String.format(message, args));
    }

    public static void logMethod(Object... args) {
        if (shouldLog(LogLevel.LOG_DEBUG)) {
            // The check uses SKLog's own level even when a custom Logger is installed.
            Log.println(3, TAG, getMethodLog(args));
        }
    }

    public static void logMethodWithTag(String category, Object... args) {
        if (shouldLog(LogLevel.LOG_DEBUG)) {
            String message = category + "." + getMethodLog(args);
            Log.println(3, TAG, message);
        }
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    private static boolean shouldLog(LogLevel level) {
        // A message passes when its level's ordinal is at most the configured one, so the
        // declaration order of LogLevel decides which levels pass together.
        return level.ordinal() <= logLevel.ordinal();
    }

    public static void w(String message) {
        log(LogLevel.LOG_WARN, message);
    }

    public static void w(String category, String message) {
        log(LogLevel.LOG_WARN, category + "." + message);
    }
}
