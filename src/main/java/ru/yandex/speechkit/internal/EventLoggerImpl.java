/*
 * Each method writes the event to the SDK log first and then hands it unchanged to the delegate,
 * which any thread may set or replace at any time.
 */
package ru.yandex.speechkit.internal;

import java.util.Map;

import ru.yandex.speechkit.EventLogger;

/**
 * The SDK's event logger: events go to the log, and on to a logger the host app sets, if any.
 */
public final class EventLoggerImpl implements EventLogger {
    /**
     * Volatile so a delegate set on one thread is seen by callers on others; null means the event
     * is only logged.
     */
    private volatile EventLogger delegate;

    public void setDelegate(EventLogger delegate) {
        this.delegate = delegate;
    }

    public void reportEvent(String event) {
        // Params are null here, so the log shows "null" and the delegate receives null.
        reportEvent(event, null);
    }

    @Override
    public void reportEvent(String event, Map<String, Object> params) {
        SKLog.d("event " + event + " " + params);
        // Read once into a local so a concurrent setDelegate(null) cannot clear the checked value
        // before the call.
        final EventLogger logger = delegate;
        if (logger != null) {
            logger.reportEvent(event, params);
        }
    }

    @Override
    public void logButtonPressed(String button, Map<String, Object> params) {
        SKLog.d("button " + button + " " + params);
        final EventLogger logger = delegate;
        if (logger != null) {
            logger.logButtonPressed(button, params);
        }
    }

    @Override
    public void setAndLogScreenName(String screen, Map<String, Object> params) {
        SKLog.d("screen " + screen + " " + params);
        final EventLogger logger = delegate;
        if (logger != null) {
            logger.setAndLogScreenName(screen, params);
        }
    }

    @Override
    public void logUiTimingsEvent(String event) {
        SKLog.d("timing " + event);
        final EventLogger logger = delegate;
        if (logger != null) {
            logger.logUiTimingsEvent(event);
        }
    }
}
