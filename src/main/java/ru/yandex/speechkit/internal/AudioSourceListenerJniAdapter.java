/*
 * Adapts a native audio-source listener, identified by a long handle, to the Java
 * AudioSourceListener interface. Each callback ignores the source argument and forwards to a
 * static NativeCore method together with the stored handle. Errors are split into a code and a
 * message, and audio data is passed on only when it is held in a direct buffer.
 */
package ru.yandex.speechkit.internal;

import java.nio.ByteBuffer;

import ru.yandex.speechkit.AudioSource;
import ru.yandex.speechkit.AudioSourceListener;

class AudioSourceListenerJniAdapter implements AudioSourceListener {
    /**
     * Fixed at construction and passed to every NativeCore call.
     */
    private final long nativeListener;

    public AudioSourceListenerJniAdapter(long nativeListener) {
        this.nativeListener = nativeListener;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        call_onDestroy(nativeListener);
    }

    @Override
    public void onAudioSourceStarted(AudioSource source) {
        call_onAudioSourceStarted(nativeListener);
    }

    @Override
    public void onAudioSourceStopped(AudioSource source) {
        call_onAudioSourceStopped(nativeListener);
    }

    @Override
    public void onAudioSourceError(AudioSource source, ru.yandex.speechkit.Error error) {
        call_onAudioSourceError(nativeListener, error.getCode(), error.getMessage());
    }

    @Override
    public void onAudioSourceData(AudioSource source, ByteBuffer data) throws Exception {
        // Only direct buffers are accepted, because native code can reach their memory without
        // copying; a heap buffer fails with a checked Exception before any native call.
        if (!data.isDirect()) {
            throw new Exception("data must be a direct ByteBuffer");
        }
        call_onAudioSourceData(nativeListener, data);
    }

    private void call_onDestroy(long nativeListener) { }
    private void call_onAudioSourceStarted(long nativeListener) { NativeCore.onAudioSourceStarted(nativeListener); }
    private void call_onAudioSourceStopped(long nativeListener) { NativeCore.onAudioSourceStopped(nativeListener); }
    private void call_onAudioSourceError(long nativeListener, int code, String errorMessage) { NativeCore.onAudioSourceError(nativeListener, code, errorMessage); }
    private void call_onAudioSourceData(long nativeListener, ByteBuffer buffer) { NativeCore.onAudioSourceData(nativeListener, buffer); }
}
