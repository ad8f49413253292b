package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.SoundFormat;

/**
 * Stand-in for the native phrase spotter (voice activation by a trigger phrase). There is no
 * phrase model engine here: the stand-in keeps its handle and state but never spots a phrase.
 */
public final class PhraseSpotterJniImpl extends NativeHandleHolder {
    private boolean started;

    public PhraseSpotterJniImpl(AudioSourceJniAdapter audioSourceJniAdapter,
                                PhraseSpotterListenerJniAdapter listenerJniAdapter,
                                String modelPath, String language, String loggingPath,
                                SoundFormat loggingSoundFormat, int loggingEncodingBitrate,
                                int loggingEncodingComplexity, long loggingSoundLengthBeforeTriggerMs,
                                long loggingSoundLengthAfterTriggerMs,
                                boolean resetPhraseSpotterStateAfterTrigger,
                                boolean resetPhraseSpotterStateAfterStop) {
        setNativeHandle(NativeCore.register(this));
    }

    public synchronized void prepare() {
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    @Override
    protected void destroyHandle(long nativeHandle) {
        started = false;
        NativeCore.release(nativeHandle);
    }
}
