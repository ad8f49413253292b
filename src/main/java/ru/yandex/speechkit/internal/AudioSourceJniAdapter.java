/*
 * Wraps an AudioSource and gives it a native handle. If the source is itself a NativeHandleHolder,
 * its existing handle is borrowed. Otherwise a handle is created from the source's SoundInfo and
 * buffer duration. destroyHandle frees only handles this adapter created. Listener subscription
 * forwards to the source.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.AudioSource;
import ru.yandex.speechkit.SoundInfo;

public class AudioSourceJniAdapter extends NativeHandleHolder {

    private final AudioSource audioSource;


    /**
     * Despite their names, these are plain Java methods. Create registers this adapter with
     * NativeCore and uses the returned value as the handle, and destroy hands the handle to
     * NativeCore.release.
     */
    private long native_AudioSourceCreate(int channelCount, int sampleRate, int sampleSize, int bufferDurationMs) { return NativeCore.register(this); }
    private long native_AudioSourceDestroy(long nativeHandle) { return NativeCore.release(nativeHandle); }

    public AudioSourceJniAdapter(AudioSource audioSource) {
        this.audioSource = audioSource;
        SoundInfo soundInfo = audioSource.getSoundInfo();
        long nativeHandle;
        if (audioSource instanceof NativeHandleHolder) {
            // Native-backed sources already own a handle; reuse it instead of creating a new one
            nativeHandle = ((NativeHandleHolder)audioSource).getNativeHandle();
        } else {
            // Channel count, sample rate, sample size and buffer duration are passed in that order
            // to describe the audio format.
            nativeHandle = native_AudioSourceCreate(soundInfo.getChannelCount(),
                    soundInfo.getSampleRate(), soundInfo.getSampleSize(), audioSource.getBufferDurationMs());
        }
        setNativeHandle(nativeHandle);
    }

    @Override
    protected void destroyHandle(long handle) {
        // A handle borrowed from a NativeHandleHolder source is left for that source to release;
        // only a handle made by native_AudioSourceCreate is released here.
        if (!(audioSource instanceof NativeHandleHolder)) {
            native_AudioSourceDestroy(handle);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public void subscribe(AudioSourceListenerJniAdapter listener) {
        audioSource.addListener(listener);
    }

    public void unsubscribe(AudioSourceListenerJniAdapter listener) {
        audioSource.removeListener(listener);
    }
}
