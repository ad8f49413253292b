/*
 * Adds recording controls to a Request: stop recording, mute and unmute.
 */
package ru.yandex.speechkit;

public interface ASRRequest extends Request {
    void stopRecording();

    void mute();

    void unmute();
}
