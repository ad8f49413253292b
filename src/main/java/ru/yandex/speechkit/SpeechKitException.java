/*
 * Checked exception whose only content is the cause passed to it.
 */
package ru.yandex.speechkit;

public final class SpeechKitException extends Exception {
    public SpeechKitException(final Throwable cause) {
        super(cause);
    }
}
