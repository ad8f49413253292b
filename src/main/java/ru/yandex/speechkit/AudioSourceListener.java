package ru.yandex.speechkit;

import java.nio.ByteBuffer;

/**
 * Receives the state changes and the recorded data of an {@link AudioSource}.
 */
public interface AudioSourceListener {
    void onAudioSourceStarted(AudioSource audioSource);

    void onAudioSourceStopped(AudioSource audioSource);

    void onAudioSourceError(AudioSource audioSource, Error error);

    void onAudioSourceData(AudioSource audioSource, ByteBuffer data) throws Exception;
}
