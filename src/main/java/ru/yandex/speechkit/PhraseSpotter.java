/*
 * Wraps a native trigger-phrase detector that listens on a microphone and reports through a
 * PhraseSpotterListener. The builder fixes the model path, listener, language and logging encoding
 * and passes them to the package-private constructor. That constructor creates, in order, the
 * listener adapter, a microphone source with its sample rate reset, a JNI audio adapter, and
 * finally the PhraseSpotterJniImpl. Callers use prepare, start and stop, all under the object
 * lock. There is no public release method, so the native objects are destroyed only in finalize,
 * after which the control methods just log an error.
 */
package ru.yandex.speechkit;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.internal.AudioSourceJniAdapter;
import ru.yandex.speechkit.internal.NativeHandleHolder;
import ru.yandex.speechkit.internal.PhraseSpotterJniImpl;
import ru.yandex.speechkit.internal.PhraseSpotterListenerJniAdapter;
import ru.yandex.speechkit.internal.SKLog;

/**
 * Распознаватель фразы-триггера. События передаются в {@link PhraseSpotterListener}.
 */
public final class PhraseSpotter {
    /**
     * Сообщение об использовании уже уничтоженного распознавателя.
     */
    private static final String ERROR_MESSAGE_ILLEGAL_USAGE = "Illegal usage: PhraseSpotter has been destroyed";

    /**
     * Null only after finalize; the control methods test it to detect the destroyed state.
     */
    private PhraseSpotterJniImpl phraseSpotterImpl;
    /**
     * Kept so that finalize can destroy the adapter after the native detector.
     */
    private PhraseSpotterListenerJniAdapter phraseSpotterListenerJniAdapter;
    private AudioSourceJniAdapter audioSourceJniAdapter;

    private final String modelPath;
    private final SoundFormat loggingSoundFormat;
    private final int loggingEncodingBitrate;
    private final int loggingEncodingComplexity;
    private final long loggingSoundLengthBeforeTriggerMs;
    private final long loggingSoundLengthAfterTriggerMs;
    private final boolean resetPhraseSpotterStateAfterTrigger;
    private final boolean resetPhraseSpotterStateAfterStop;

    /**
     * Внутренний конструктор. Использовать только через Builder.
     */
    /*package*/PhraseSpotter(String modelPath, String language, PhraseSpotterListener listener, SoundFormat loggingSoundFormat, int loggingEncodingBitrate) {
        SKLog.logMethod();

        this.modelPath = modelPath;
        this.loggingSoundFormat = loggingSoundFormat;
        this.loggingEncodingBitrate = loggingEncodingBitrate;
        // The remaining logging and reset options are fixed to zero or false here instead of
        // coming from the builder.
        this.loggingEncodingComplexity = 0;
        this.loggingSoundLengthBeforeTriggerMs = 0L;
        this.loggingSoundLengthAfterTriggerMs = 0L;
        this.resetPhraseSpotterStateAfterTrigger = false;
        this.resetPhraseSpotterStateAfterStop = false;

        // The weak reference means the adapter's link back to this spotter does not by itself keep
        // the spotter reachable, so finalize can still run.
        phraseSpotterListenerJniAdapter = new PhraseSpotterListenerJniAdapter(listener, new WeakReference<PhraseSpotter>(this));

        final MicrophoneAudioSource.Builder audioSourceBuilder =
                new MicrophoneAudioSource.Builder(SpeechKit.SpeechKitHolder.INSTANCE.getContext());
        // The sample-rate setting is reset on the builder before build(). The detector always uses
        // this internally created microphone, because callers cannot supply an audio source.
        audioSourceBuilder.resetSampleRate();
        final MicrophoneAudioSource audioSource = audioSourceBuilder.build();

        audioSourceJniAdapter = new AudioSourceJniAdapter(audioSource);

        phraseSpotterImpl = new PhraseSpotterJniImpl(
                audioSourceJniAdapter,
                phraseSpotterListenerJniAdapter,
                modelPath,
                language,
                null,
                loggingSoundFormat,
                loggingEncodingBitrate,
                loggingEncodingComplexity,
                loggingSoundLengthBeforeTriggerMs,
                loggingSoundLengthAfterTriggerMs,
                resetPhraseSpotterStateAfterTrigger,
                resetPhraseSpotterStateAfterStop
        );
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Takes the same lock as prepare, start and stop, so none of them can use the native
        // objects while they are being torn down.
        synchronized (this) {
            NativeHandleHolder handleHolder = phraseSpotterImpl;
            if (handleHolder != null) {
                // Останавливаем распознаватель, только если нативный объект ещё существует
                if (handleHolder.getNativeHandle() != 0L) {
                    // stop() is called only while the native handle is non-zero. destroy() below
                    // runs whether or not stop() was called.
                    phraseSpotterImpl.stop();
                }

                // The detector is destroyed before the listener adapter that was handed to it at
                // construction.
                phraseSpotterImpl.destroy();
                phraseSpotterImpl = null;

                phraseSpotterListenerJniAdapter.destroy();
                phraseSpotterListenerJniAdapter = null;

                // The audio adapter gets no destroy call here; the reference is only dropped.
                audioSourceJniAdapter = null;
            }
        }
    }

    /**
     * Подготовить распознаватель фразы к работе.
     */
    public synchronized void prepare() {
        // Once finalize has cleared the field, this logs an error instead of throwing; start and
        // stop behave the same way.
        if (phraseSpotterImpl != null) {
            phraseSpotterImpl.prepare();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    /**
     * Запустить распознаватель фразы триггера.
     */
    public synchronized void start() {
        if (phraseSpotterImpl != null) {
            phraseSpotterImpl.start();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    /**
     * Остановить распознаватель фразы триггера.
     */
    public synchronized void stop() {
        if (phraseSpotterImpl != null) {
            phraseSpotterImpl.stop();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public String toString() {
        return "PhraseSpotter{" +
                "phraseSpotterImpl=" + phraseSpotterImpl +
                ", phraseSpotterListenerJniAdapter=" + phraseSpotterListenerJniAdapter +
                ", audioSourceJniAdapter=" + audioSourceJniAdapter +
                ", modelPath='" + modelPath + '\'' +
                ", loggingSoundFormat=" + loggingSoundFormat +
                ", loggingEncodingBitrate=" + loggingEncodingBitrate +
                ", loggingEncodingComplexity=" + loggingEncodingComplexity +
                ", loggingSoundLengthBeforeTriggerMs=" + loggingSoundLengthBeforeTriggerMs +
                ", loggingSoundLengthAfterTriggerMs=" + loggingSoundLengthAfterTriggerMs +
                ", resetPhraseSpotterStateAfterTrigger=" + resetPhraseSpotterStateAfterTrigger +
                ", resetPhraseSpotterStateAfterStop=" + resetPhraseSpotterStateAfterStop +
                '}';
    }

    /**
     * Has no setters. Every spotter it builds uses OPUS at bitrate 24000 and Russian, with only
     * the model path and listener varying.
     */
    public static final class PhraseSpotterBuilder {
        private final String modelPath;
        private PhraseSpotterListener listener;
        private SoundFormat loggingSoundFormat;
        private int loggingEncodingBitrate;
        private Language language;

        public PhraseSpotterBuilder(String modelPath, PhraseSpotterListener listener) {
            loggingSoundFormat = SoundFormat.OPUS;
            loggingEncodingBitrate = 24000;
            language = Language.RUSSIAN;

            this.listener = listener;
            this.modelPath = modelPath;
        }

        /**
         * Создаёт экземпляр {@link PhraseSpotter} по заданным параметрам.
         * @return созданный экземпляр распознавателя.
         */
        public PhraseSpotter build() {
            // Converts the Language to its string value before passing it to the spotter
            // constructor.
            return new PhraseSpotter(modelPath, language.getValue(), listener, loggingSoundFormat, loggingEncodingBitrate);
        }

        @Override
        public String toString() {
            // Prints the constants that the PhraseSpotter constructor fixes. audioSource shows
            // null because the spotter creates its own microphone.
            return "PhraseSpotter.Builder{" +
                    "listener=" + listener +
                    ", modelPath='" + modelPath + '\'' +
                    ", audioSource=null" +
                    ", loggingSoundFormat=" + loggingSoundFormat +
                    ", loggingEncodingBitrate=" + loggingEncodingBitrate +
                    ", loggingEncodingComplexity=0" +
                    ", loggingSoundLengthBeforeTriggerMs=0" +
                    ", loggingSoundLengthAfterTriggerMs=0" +
                    ", resetPhraseSpotterStateAfterTrigger=false" +
                    ", resetPhraseSpotterStateAfterStop=false" +
                    '}';
        }
    }
}
