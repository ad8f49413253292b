/*
 * A callback that receives one log message together with its level.
 */
package ru.yandex.speechkit;

public interface Logger {
    void log(LogLevel logLevel, String str);
}
