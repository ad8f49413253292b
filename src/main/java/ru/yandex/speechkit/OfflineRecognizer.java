/*
 * Wraps a native speech recognizer that works offline from an embedded model file and takes its
 * audio from a microphone source. The nested builder gathers the language, listener, model path
 * and defaults. Its build() passes them to the package-private constructor, which wraps the
 * microphone in a JNI audio adapter and creates a RecognizerJniImpl with every network-only option
 * switched off. Callers go through prepare, startRecording, then stopRecording or cancel, and each
 * call is forwarded under the object lock. destroy releases the native part once and clears the
 * field; after that, every control call only logs an error.
 */
package ru.yandex.speechkit;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.internal.AudioSourceJniAdapter;
import ru.yandex.speechkit.internal.RecognizerJniImpl;
import ru.yandex.speechkit.internal.RecognizerListenerJniAdapter;
import ru.yandex.speechkit.internal.SKLog;

/**
 * Распознаватель речи, работающий на основе встроенной оффлайн-модели.
 */
public final class OfflineRecognizer implements Recognizer {
    /**
     * Сообщение об использовании уже уничтоженного распознавателя (после {@link Recognizer#destroy()}).
     */
    private static final String ERROR_MESSAGE_ILLEGAL_USAGE =
            "Illegal usage: OfflineRecognizer has been destoyed";

    /**
     * Becomes null only in destroy(). Every control method checks it and logs
     * ERROR_MESSAGE_ILLEGAL_USAGE instead of forwarding, so this field alone marks the destroyed
     * state.
     */
    private RecognizerJniImpl recognizerImpl;
    private final AudioSourceJniAdapter audioSourceAdapter;
    /**
     * These fields keep the construction parameters. In the shown code they are read only by
     * toString, because the native recognizer received its own values when it was constructed.
     */
    private final boolean finishAfterFirstUtterance;
    private final long recordingTimeoutMs;
    private final long startingSilenceTimeoutMs;
    private final boolean vadEnabled;
    private final float newEnergyWeight;
    private String embeddedModelPath;

    /**
     * Создание нового оффлайн-распознавателя.
     * @param listener Обработчик результатов распознавания.
     * @param audioSource Источник звука для распознавания.
     * @param language Язык распознавания.
     * @param finishAfterFirstUtterance Завершать ли распознавание после первой фразы.
     * @param recordingTimeoutMs Таймаут записи (мс).
     * @param startingSilenceTimeoutMs Таймаут тишины в начале записи (мс).
     * @param vadEnabled Включение либо отключение определения окончания фразы на основе тишины.
     * @param newEnergyWeight Чувствительность детектора.
     * @param embeddedModelPath Путь к модели оффлайн-распознавания
     */
    /*package*/OfflineRecognizer(RecognizerListener listener, MicrophoneAudioSource audioSource, Language language,
            boolean finishAfterFirstUtterance, long recordingTimeoutMs, long startingSilenceTimeoutMs, boolean vadEnabled,
            float newEnergyWeight, String embeddedModelPath) {
        SKLog.logMethod();

        this.finishAfterFirstUtterance = finishAfterFirstUtterance;
        this.recordingTimeoutMs = recordingTimeoutMs;
        this.startingSilenceTimeoutMs = startingSilenceTimeoutMs;
        this.vadEnabled = vadEnabled;
        this.newEnergyWeight = newEnergyWeight;
        this.embeddedModelPath = embeddedModelPath;
        audioSourceAdapter = new AudioSourceJniAdapter(audioSource);

        // The listener is wrapped together with a WeakReference to this recognizer, so the adapter
        // can refer back to it without that reference alone keeping it reachable, which lets
        // finalize() run. The literal arguments fix the offline setup: online is false, sound is
        // PCM, and the result wait, encoding, punctuation, biometry, music, grammar and network
        // options are all zero, false or empty strings.
        recognizerImpl = new RecognizerJniImpl(
                audioSourceAdapter,
                new RecognizerListenerJniAdapter(listener, new WeakReference<Recognizer>(this)),
                language,
                embeddedModelPath,
                false,                                            // online
                finishAfterFirstUtterance,
                recordingTimeoutMs,
                startingSilenceTimeoutMs,
                0,                                                // waitForResultTimeoutMs
                SoundFormat.PCM.getValue(),                       // soundFormat
                0,                                                // encodingBitrate
                0,                                                // encodingComplexity
                false,                                            // disableAntimat
                vadEnabled,
                0,                                                // silenceBetweenUtterancesMs
                false,                                            // enablePunctuation
                false,                                            // requestBiometry
                false,                                            // enabledMusicRecognition
                "",                                               // grammar
                newEnergyWeight,
                0,                                                // waitAfterFirstUtteranceTimeoutMs
                false,                                            // enableCapitalization
                false,                                            // enableManualPunctuation
                false,                                            // resetStartingSilenceTimeoutOnLocalVad
                "",                                               // speechModel
                "",                                               // uniProxyUrl
                0,                                                // socketConnectionTimeoutMs
                false,                                            // experimental
                false,                                            // recognizeMusicOnly
                ""                                                // extraParams
        );
    }

    @Override
    public synchronized void prepare() {
        // All control methods and destroy() synchronize on this object, so a call cannot reach the
        // native recognizer while another thread is destroying it.
        if (recognizerImpl != null) {
            recognizerImpl.prepare();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void startRecording() {
        if (recognizerImpl != null) {
            recognizerImpl.startRecording();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void stopRecording() {
        if (recognizerImpl != null) {
            recognizerImpl.stopRecording();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void cancel() {
        if (recognizerImpl != null) {
            recognizerImpl.cancel();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void destroy() {
        // The null check lets destroy() run more than once. The first call destroys the native
        // recognizer and clears the field; later calls, including the one from finalize(), do
        // nothing.
        if (recognizerImpl != null) {
            recognizerImpl.destroy();
            recognizerImpl = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Runs the superclass finalizer first, then destroy(). If the owner already called
        // destroy() this does nothing; otherwise this is where the native recognizer is released
        // once the object is collected.
        super.finalize();
        destroy();
    }

    @Override
    public String toString() {
        // Lists the kept parameters together with the current recognizerImpl, which prints as null
        // after destroy().
        return "OfflineRecognizer{" +
                "recognizerImpl=" + recognizerImpl +
                ", audioSourceAdapter=" + audioSourceAdapter +
                ", finishAfterFirstUtterance=" + finishAfterFirstUtterance +
                ", recordingTimeoutMs=" + recordingTimeoutMs +
                ", startingSilenceTimeoutMs=" + startingSilenceTimeoutMs +
                ", vadEnabled=" + vadEnabled +
                ", newEnergyWeight=" + newEnergyWeight +
                ", embeddedModelPath='" + embeddedModelPath + '\'' +
                '}';
    }

    /**
     * Holds the settings for one OfflineRecognizer. Apart from the constructor, the only mutator
     * is resetNewEnergyWeight, so the other values stay at the defaults set below. Each build()
     * call creates a new recognizer with its own JNI adapter, but all of them share this builder's
     * single microphone source.
     */
    public static final class OfflineRecognizerBuilder {
        private final Language language;
        private final RecognizerListener recognizerListener;
        private String embeddedModelPath;
        private MicrophoneAudioSource audioSource;
        private boolean finishAfterFirstUtterance;
        private long recordingTimeoutMs;
        private long startingSilenceTimeoutMs;
        private boolean vadEnabled;
        private float newEnergyWeight;

        /**
         * Создание нового Builder'а с дефолтными настройками. Дефолтные настройки:
         * <li>finishAfterFirstUtterance == true
         * <li>audioSource == {@link MicrophoneAudioSource}
         * @param embeddedModelPath путь к модели оффлайн-распознавания
         * @param language язык распознавания
         * @param listener обработчик событий
         */
        public OfflineRecognizerBuilder(String embeddedModelPath, Language language,
                RecognizerListener listener) {
            // The microphone source is built from the context held by
            // SpeechKit.SpeechKitHolder.INSTANCE at the moment the builder is created, not when
            // build() runs. The defaults are a 20000 ms recording timeout, a 5000 ms
            // starting-silence timeout, silence-based end detection on, and a detector weight of
            // 0.9.
            audioSource = new MicrophoneAudioSource.Builder(SpeechKit.SpeechKitHolder.INSTANCE.getContext()).build();
            finishAfterFirstUtterance = true;
            recordingTimeoutMs = 20000;
            startingSilenceTimeoutMs = 5000;
            vadEnabled = true;
            newEnergyWeight = 0.9F;
            this.embeddedModelPath = embeddedModelPath;
            this.language = language;
            this.recognizerListener = listener;
        }

        /**
         * Сбрасывает настройку newEnergyWeight на значение по умолчанию (0.9).
         */
        public void resetNewEnergyWeight() {
            // Assigns the same 0.9 that the builder constructor sets.
            this.newEnergyWeight = 0.9F;
        }

        /**
         * Создаёт экземпляр {@link OfflineRecognizer} по заданным параметрам.
         * @return созданный экземпляр распознавателя
         */
        public OfflineRecognizer build() {
            // Passes the fields in the constructor's parameter order. The language, listener and
            // model path are not checked here, so null values are forwarded as given.
            return new OfflineRecognizer(recognizerListener, audioSource, language, finishAfterFirstUtterance,
                    recordingTimeoutMs, startingSilenceTimeoutMs, vadEnabled, newEnergyWeight, embeddedModelPath);
        }

        @Override
        public String toString() {
            // Lists every builder field. When a field is added, add it here too.
            return "OfflineRecognizer.Builder{" +
                    "recognizerListener=" + recognizerListener +
                    ", embeddedModelPath='" + embeddedModelPath + '\'' +
                    ", audioSource=" + audioSource +
                    ", finishAfterFirstUtterance=" + finishAfterFirstUtterance +
                    ", language=" + language +
                    ", recordingTimeoutMs=" + recordingTimeoutMs +
                    ", startingSilenceTimeoutMs=" + startingSilenceTimeoutMs +
                    ", vadEnabled=" + vadEnabled +
                    ", newEnergyWeight=" + newEnergyWeight +
                    '}';
        }
    }
}
