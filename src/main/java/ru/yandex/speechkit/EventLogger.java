package ru.yandex.speechkit;

import java.util.Map;

/**
 * Receives the SDK's user interface and timing events.
 */
public interface EventLogger {
    void reportEvent(String event, Map<String, Object> params);

    void logButtonPressed(String button, Map<String, Object> params);

    void setAndLogScreenName(String screen, Map<String, Object> params);

    void logUiTimingsEvent(String event);
}
