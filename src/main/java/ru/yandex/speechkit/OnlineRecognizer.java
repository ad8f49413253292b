/*
 * Recognizes speech over the network by delegating every call to one of two inner Recognizer
 * implementations, chosen once in the constructor. If usePlatformRecognizer is set it uses the
 * platform recognizer; otherwise it uses a native RecognizerJniImpl fed through a JNI audio
 * adapter. The builder gathers the language, model, listener and options, fixes several timeouts
 * itself, and passes everything to the package-private constructor. Control calls are forwarded
 * under the object lock in the order prepare, startRecording, then stopRecording or cancel.
 * destroy releases the inner recognizer once and nulls it, after which control calls only log an
 * error.
 */
package ru.yandex.speechkit;

import java.lang.ref.WeakReference;

import ru.yandex.speechkit.internal.AudioSourceJniAdapter;
import ru.yandex.speechkit.internal.GoogleRecognizerImpl;
import ru.yandex.speechkit.internal.RecognizerJniImpl;
import ru.yandex.speechkit.internal.RecognizerListenerAdapter;
import ru.yandex.speechkit.internal.RecognizerListenerJniAdapter;
import ru.yandex.speechkit.internal.SKLog;

/**
 * Онлайн-распознаватель речи. В зависимости от настроек использует нативный или платформенный распознаватель.
 */
public final class OnlineRecognizer implements Recognizer {
    /**
     * Сообщение об использовании уже уничтоженного распознавателя.
     */
    private static final String ERROR_MESSAGE_ILLEGAL_USAGE =
            "Illegal usage: OnlineRecognizer has been destoyed";

    /**
     * These fields keep the construction parameters. In the shown code they are read only by
     * toString, because the inner recognizer received its own values at construction.
     */
    private final boolean recognizeMusicOnly;
    private final boolean enableCapitalization;
    private final SoundFormat soundFormat;
    private final boolean enabledMusicRecognition;
    private final long recordingTimeoutMs;
    private OnlineModel onlineModel;
    /** Использовать платформенный распознаватель вместо нативного */
    private final boolean usePlatformRecognizer;

    /** An internal recognizer depending on the user's choice */
    private Recognizer recognizer;

    private final long startingSilenceTimeoutMs;
    private final long socketConnectionTimeoutMs;
    private final float newEnergyWeight;
    private final long silenceBetweenUtterancesMs;
    private final boolean disableAntimat;
    private final boolean vadEnabled;
    private final int encodingBitrate;
    private final boolean finishAfterFirstUtterance;
    private final boolean requestBiometry;
    private final AudioSourceJniAdapter audioSourceAdapter;
    private final long waitAfterFirstUtteranceTimeoutMs;
    private final int encodingComplexity;
    private final Language language;
    private final boolean enableManualPunctuation;
    private final boolean enablePunctuation;
    private final String grammar;
    private final long waitForResultTimeoutMs;

    /**
     * @return используется ли платформенный распознаватель
     */
    public boolean usesPlatformRecognizer() {
        // Fixed at construction; it tells which of the two inner recognizers this instance
        // delegates to.
        return usePlatformRecognizer;
    }

    /**
     * Не использовать конструктор напрямую, а только через Builder.
     */
    OnlineRecognizer(RecognizerListener listener, AudioSource audioSource, Language language,
                     OnlineModel onlineModel, boolean finishAfterFirstUtterance, long recordingTimeoutMs,
                     long startingSilenceTimeoutMs, long waitForResultTimeoutMs, SoundFormat soundFormat,
                     int encodingBitrate, int encodingComplexity, boolean disableAntimat, boolean vadEnabled,
                     long silenceBetweenUtterancesMs, boolean enablePunctuation, boolean requestBiometry,
                     boolean enabledMusicRecognition, String grammar, float newEnergyWeight,
                     long waitAfterFirstUtteranceTimeoutMs, boolean usePlatformRecognizer, boolean enableCapitalization,
                     boolean enableManualPunctuation, boolean resetStartingSilenceTimeoutOnLocalVad, String speechModel,
                     String uniProxyUrl, long socketConnectionTimeoutMs, boolean experimental, boolean recognizeMusicOnly,
                     String extraParams) {
        SKLog.logMethod();

        this.language = language;
        this.onlineModel = onlineModel;
        this.finishAfterFirstUtterance = finishAfterFirstUtterance;
        this.recordingTimeoutMs = recordingTimeoutMs;
        this.startingSilenceTimeoutMs = startingSilenceTimeoutMs;
        this.waitForResultTimeoutMs = waitForResultTimeoutMs;
        this.soundFormat = soundFormat;
        this.encodingBitrate = encodingBitrate;
        this.encodingComplexity = encodingComplexity;
        this.disableAntimat = disableAntimat;
        this.vadEnabled = vadEnabled;
        this.silenceBetweenUtterancesMs = silenceBetweenUtterancesMs;
        this.enablePunctuation = enablePunctuation;
        this.enableCapitalization = enableCapitalization;
        this.enableManualPunctuation = enableManualPunctuation;
        this.requestBiometry = requestBiometry;
        // The adapter is created for every instance, but only the native branch below receives it.
        this.audioSourceAdapter = new AudioSourceJniAdapter(audioSource);
        this.enabledMusicRecognition = enabledMusicRecognition;
        this.grammar = grammar;
        this.newEnergyWeight = newEnergyWeight;
        this.waitAfterFirstUtteranceTimeoutMs = waitAfterFirstUtteranceTimeoutMs;
        this.usePlatformRecognizer = usePlatformRecognizer;
        this.socketConnectionTimeoutMs = socketConnectionTimeoutMs;
        this.recognizeMusicOnly = recognizeMusicOnly;

        // Both listener adapters share one weak reference, so they are given this outer object
        // rather than the inner recognizer. The reference by itself does not keep the object
        // reachable, which lets finalize() run.
        final WeakReference<Recognizer> recognizerRef = new WeakReference<Recognizer>(this);

        // The platform branch receives only the language's string value, the listener adapter and
        // the VAD flag. The audio source, model, timeouts, encoding and all other options are not
        // passed to it. For example, after setUsePlatformRecognizer(true), a source set through
        // setAudioSource is never used.
        if (usePlatformRecognizer) {
            recognizer = new GoogleRecognizerImpl(
                    language.getValue(),
                    new RecognizerListenerAdapter(listener, recognizerRef),
                    vadEnabled);
        } else {
            // A null onlineModel is sent as an empty model name. The following true marks the
            // recognizer as online; OfflineRecognizer passes false and a model file path in these
            // two positions.
            recognizer = new RecognizerJniImpl(
                    audioSourceAdapter,
                    new RecognizerListenerJniAdapter(listener, recognizerRef),
                    language,
                    onlineModel != null ? onlineModel.getName() : "",
                    true, // online
                    finishAfterFirstUtterance,
                    recordingTimeoutMs,
                    startingSilenceTimeoutMs,
                    waitForResultTimeoutMs,
                    soundFormat.getValue(),
                    encodingBitrate,
                    encodingComplexity,
                    disableAntimat,
                    vadEnabled,
                    silenceBetweenUtterancesMs,
                    enablePunctuation,
                    requestBiometry,
                    enabledMusicRecognition,
                    grammar,
                    newEnergyWeight,
                    waitAfterFirstUtteranceTimeoutMs,
                    enableCapitalization,
                    enableManualPunctuation,
                    resetStartingSilenceTimeoutOnLocalVad,
                    speechModel,
                    uniProxyUrl,
                    socketConnectionTimeoutMs,
                    experimental,
                    recognizeMusicOnly,
                    extraParams);
        }
    }

    @Override
    public synchronized void prepare() {
        // All control methods and destroy() synchronize on this object, so none of them can reach
        // the inner recognizer while another thread destroys and clears it.
        if (recognizer != null) {
            recognizer.prepare();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void startRecording() {
        if (recognizer != null) {
            recognizer.startRecording();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void stopRecording() {
        if (recognizer != null) {
            recognizer.stopRecording();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        } else {
            SKLog.e(ERROR_MESSAGE_ILLEGAL_USAGE);
        }
    }

    @Override
    public synchronized void destroy() {
        // The null check lets destroy() run more than once. The first call destroys the inner
        // recognizer and nulls it; later calls, including the one from finalize(), do nothing.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Runs the superclass finalizer, then destroy(). This releases the inner recognizer for an
        // instance that was never destroyed explicitly, and does nothing otherwise.
        super.finalize();
        destroy();
    }

    @Override
    public String toString() {
        // Lists only the values kept as fields. speechModel, uniProxyUrl, extraParams,
        // experimental and resetStartingSilenceTimeoutOnLocalVad go straight to the native
        // recognizer and are not stored, so they do not appear here.
        StringBuilder sb = new StringBuilder("OnlineRecognizer{");
        sb.append(", language=").append(language);
        sb.append(", onlineModel=").append(onlineModel);
        sb.append(", finishAfterFirstUtterance=").append(finishAfterFirstUtterance);
        sb.append(", recordingTimeoutMs=").append(recordingTimeoutMs);
        sb.append(", startingSilence_TimeoutMs=").append(startingSilenceTimeoutMs);
        sb.append(", waitForResultTimeoutMs=").append(waitForResultTimeoutMs);
        sb.append(", soundFormat=").append(soundFormat);
        sb.append(", encodingBitrate=").append(encodingBitrate);
        sb.append(", encodingComplexity=").append(encodingComplexity);
        sb.append(", disableAntimat=").append(disableAntimat);
        sb.append(", vadEnabled=").append(vadEnabled);
        sb.append(", silenceBetweenUtterancesMs=").append(silenceBetweenUtterancesMs);
        sb.append(", enablePunctuation=").append(enablePunctuation);
        sb.append(", requestBiometry=").append(requestBiometry);
        sb.append(", enabledMusicRecognition=").append(enabledMusicRecognition);
        sb.append(", recognizeMusicOnly=").append(recognizeMusicOnly);
        sb.append(", grammar=").append(grammar);
        sb.append(", enableCapitalization=").append(enableCapitalization);
        sb.append(", enableManualPunctuation=").append(enableManualPunctuation);
        sb.append(", newEnergyWeight=").append(newEnergyWeight);
        sb.append(", waitAfterFirstUtteranceTimeoutMs=").append(waitAfterFirstUtteranceTimeoutMs);
        sb.append(", usePlatformRecognizer=").append(usePlatformRecognizer);
        sb.append(", socketConnectionTimeoutMs=").append(socketConnectionTimeoutMs);
        sb.append('}');
        return sb.toString();
    }

    public interface OnlineRecognizerListener {
        public void onResult();

        public void onError();
    }

    /**
     * Collects the settings for an OnlineRecognizer. Field initializers give the defaults, and the
     * setters and reset methods each change one field. build() may be called repeatedly; each call
     * makes an independent recognizer, but all of them share this builder's audio source object.
     */
    public static final class OnlineRecognizerBuilder {
        private final Language language;
        private final RecognizerListener recognizerListener;
        /**
         * Built from the SpeechKit holder's context when the builder is constructed, even if
         * setAudioSource later replaces it.
         */
        private AudioSource audioSource =
                new MicrophoneAudioSource.Builder(SpeechKit.SpeechKitHolder.INSTANCE.getContext()).build();
        private SoundFormat soundFormat = SoundFormat.OPUS;
        private int encodingBitrate = 24000;
        private boolean disableAntimat = false;
        private boolean enableCapitalization = false;
        private boolean enabledMusicRecognition = false;
        private OnlineModel onlineModel;
        private boolean enablePunctuation = true;
        private boolean requestBiometry = false;
        private String grammar = "";
        private float newEnergyWeight = 0.9F;
        private long waitAfterFirstUtteranceTimeoutMs = 10000L;
        private boolean finishAfterFirstUtterance = true;
        /**
         * Starts as false because it has no initializer, so build() creates the native recognizer
         * unless setUsePlatformRecognizer(true) is called.
         */
        private boolean usePlatformRecognizer;
        private boolean resetStartingSilenceTimeoutOnLocalVad = true;
        private String speechModel = "";
        /**
         * Default endpoint handed to the native recognizer; setUniProxyUrl replaces it.
         */
        private String uniProxyUrl = "wss://uniproxy.example/uni.ws";
        private String extraParams = "";
        private boolean recognizeMusicOnly = false;
        private boolean vadEnabled = true;

        /**
         * Создание нового онлайн-распознавателя.
         * @param language Язык распознавания.
         * @param onlineModel Модель распознавания.
         * @param recognizerListener Обработчик результатов распознавания.
         */
        public OnlineRecognizerBuilder(Language language, OnlineModel onlineModel, RecognizerListener recognizerListener) {
            // The grammar keeps its empty default. onlineModel may be null, which the recognizer
            // constructor turns into an empty model name.
            this.language = language;
            this.onlineModel = onlineModel;
            this.recognizerListener = recognizerListener;
        }

        /**
         * Создание онлайн-распознавателя с грамматикой. Используется модель "onthefly".
         * @param grammar Грамматика распознавания.
         * @param language Язык распознавания.
         * @param recognizerListener Обработчик результатов распознавания.
         */
        public OnlineRecognizerBuilder(String grammar, Language language,
                RecognizerListener recognizerListener) {
            // A grammar builder always uses a model named onthefly; the grammar string is
            // forwarded to the native recognizer as given.
            this.onlineModel = new OnlineModel("onthefly");
            this.language = language;
            this.recognizerListener = recognizerListener;
            this.grammar = grammar;
        }

        /**
         * Создать экземпляр онлайн-распознавателя по указанным параметрам.
         * @return созданный распознаватель.
         */
        public OnlineRecognizer build() {
            // Several values are fixed here instead of stored in the builder: a 20000 ms recording
            // timeout, a 5000 ms starting-silence timeout, a 12000 ms wait for result, encoding
            // complexity 0, 0 ms silence between utterances, manual punctuation off, a 5000 ms
            // socket connection timeout and experimental off. toString() prints the same literals,
            // so a change here needs the same change there.
            return new OnlineRecognizer(recognizerListener, audioSource, language, onlineModel,
                    finishAfterFirstUtterance, 20000L, 5000L, 12000L, soundFormat,
                    encodingBitrate, 0,
                    disableAntimat, vadEnabled, 0L, enablePunctuation, requestBiometry,
                    enabledMusicRecognition, grammar, newEnergyWeight, waitAfterFirstUtteranceTimeoutMs,
                    usePlatformRecognizer, enableCapitalization, false, resetStartingSilenceTimeoutOnLocalVad, speechModel,
                    uniProxyUrl, 5000L, false, recognizeMusicOnly, extraParams);
        }

        /**
         * Устанавливает источник аудио для распознавания. По умолчанию используется {@link MicrophoneAudioSource}.
         * @param audioSource источник аудио
         */
        public void setAudioSource(AudioSource audioSource) {
            // Used only by the native recognizer; it is ignored when the platform recognizer is
            // selected.
            this.audioSource = audioSource;
        }

        /**
         * Сбрасывает настройку disableAntimat на значение по умолчанию (false).
         */
        public void resetDisableAntimat() {
            this.disableAntimat = false;
        }

        /**
         * Включает или выключает расстановку заглавных букв.
         * @param value По умолчанию false.
         */
        public void setEnableCapitalization(boolean value) {
            this.enableCapitalization = value;
        }

        /**
         * Включает или выключает распознавание музыки.
         * @param value По умолчанию false.
         */
        public void setEnabledMusicRecognition(boolean value) {
            enabledMusicRecognition = value;
        }

        /**
         * Включает или выключает автоматическую расстановку знаков препинания.
         * @param value По умолчанию true.
         */
        public void setEnablePunctuation(boolean value) {
            enablePunctuation = value;
        }

        /**
         * Устанавливает, завершать ли распознавание после первой фразы.
         * @param value По умолчанию true.
         */
        public void setFinishAfterFirstUtterance(boolean value) {
            finishAfterFirstUtterance = value;
        }

        /**
         * Сбрасывает настройку newEnergyWeight на значение по умолчанию (0.9).
         */
        public void resetNewEnergyWeight() {
            this.newEnergyWeight = 0.9F;
        }

        /**
         * Sets speech model which will be used for speech recognition
         * @param value speech model which will be used for speech recognition.
         */
        public void setSpeechModel(String value) {
            // Forwarded only to the native recognizer. OnlineRecognizer does not keep it, so it is
            // absent from that class's toString.
            this.speechModel = value;
        }

        /**
         * Устанавливает грамматику распознавания.
         * @param value По умолчанию пустая строка.
         */
        public void setGrammar(String value) {
            this.grammar = value;
        }

        /**
         * Распознавать только музыку.
         * @param value По умолчанию false.
         */
        public void setRecognizeMusicOnly(boolean value) {
            this.recognizeMusicOnly = value;
        }

        public void setRequestBiometry(boolean value) {
            requestBiometry = value;
        }

        /**
         * Sets the UniProxy URL which will be used for websocket communication.
         * @param value UniProxy URL which will be used for websocket communication.
         */
        public void setUniProxyUrl(String value) {
            // Forwarded only to the native recognizer and not kept by OnlineRecognizer.
            this.uniProxyUrl = value;
        }

        /**
         * Использовать платформенный распознаватель вместо нативного.
         * @param value По умолчанию false.
         */
        public void setUsePlatformRecognizer(boolean value) {
            // Decides which inner recognizer build() creates. With true, only the language, the
            // listener and vadEnabled are passed on; most other settings here are not.
            this.usePlatformRecognizer = value;
        }

        @Override
        public String toString() {
            // Prints the literals that build() hardcodes alongside the stored fields. speechModel,
            // uniProxyUrl and extraParams are left out.
            StringBuilder sb = new StringBuilder("OnlineRecognizer.Builder{");
            sb.append("language=").append(language);
            sb.append(", onlineModel=").append(onlineModel);
            sb.append(", finishAfterFirstUtterance=").append(finishAfterFirstUtterance);
            sb.append(", recordingTimeout=").append(20000L);
            sb.append(", startingSilenceTimeout=").append(5000L);
            sb.append(", waitForResultTimeout=").append(12000L);
            sb.append(", recognizerListener=").append(recognizerListener);
            sb.append(", audioSource=").append(audioSource);
            sb.append(", soundFormat=").append(soundFormat);
            sb.append(", encodingBitrate=").append(encodingBitrate);
            sb.append(", encodingComplexity=").append(0);
            sb.append(", disableAntimat=").append(disableAntimat);
            sb.append(", vadEnabled=").append(vadEnabled);
            sb.append(", silenceBetweenUtterancesMs=").append(0L);
            sb.append(", enablePunctuation=").append(enablePunctuation);
            sb.append(", requestBiometry=").append(requestBiometry);
            sb.append(", enabledMusicRecognition=").append(enabledMusicRecognition);
            sb.append(", recognizeMusicOny=").append(recognizeMusicOnly);
            sb.append(", grammar=").append(grammar);
            sb.append(", enableCapitalization=").append(enableCapitalization);
            sb.append(", enableManualPunctuation=").append(false);
            sb.append(", newEnergyWeight=").append(newEnergyWeight);
            sb.append(", waitAfterFirstUtteranceTimeoutMs=").append(waitAfterFirstUtteranceTimeoutMs);
            sb.append(", usePlatformRecognizer=").append(usePlatformRecognizer);
            sb.append(", resetStartingSilenceTimeoutOnLocalVad=").append(resetStartingSilenceTimeoutOnLocalVad);
            sb.append(", socketConnectionTimeoutMs=").append(5000L);
            sb.append('}');
            return sb.toString();
        }
    }
}
