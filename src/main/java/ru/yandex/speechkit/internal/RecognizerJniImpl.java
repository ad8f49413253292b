/*
 * Java side of a native speech recognizer. The constructor passes the native handles of an audio
 * source adapter and a listener adapter, plus the recognition settings, to native_Create and keeps
 * the returned handle. The public Recognizer calls log the method at debug level and forward that
 * handle to NativeCore for prepare, start, stop and cancel. Teardown releases the recognizer
 * handle first and then the listener binding.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.Language;
import ru.yandex.speechkit.Recognizer;

public class RecognizerJniImpl extends NativeHandleHolder implements Recognizer {

    /**
     * Kept only so destroy can release the listener binding along with the recognizer.
     */
    private final RecognizerListenerJniAdapter listenerJniAdapter;

    public RecognizerJniImpl(
            AudioSourceJniAdapter audioSourceJniAdapter,
            RecognizerListenerJniAdapter listenerJniAdapter,
            Language lang,
            String model,
            boolean isLowSpeed,
            boolean isFilterProfanity,
            long datum,
            long njdua,
            long endpointerIdleTimeout,
            String phraseHints,
            int maxAlternatives,
            int waitAfterEndingOfSpeech,
            boolean allowStrongerHypothesis,
            boolean preferPhonesRecognition,
            long disableSpeechDetectingTime,
            boolean isAllowStrongLanguage,
            boolean isIgnoreSpeechNoise,
            boolean isMusicAllowed,
            String category,
            float tipsNoiseCoeff,
            long saveAudioData,
            boolean tagSockets,
            boolean requestProfanityFilter,
            boolean useOpus,
            String intent,
            String compressDirectoryPath,
            long forceCompressSize,
            boolean useCompressedData,
            boolean useMp3,
            String languages) {
        this.listenerJniAdapter = listenerJniAdapter;
        // The audio source adapter is not stored; only its handle is passed. The language is
        // passed as the string from lang.getValue().
        setNativeHandle(native_Create(
                audioSourceJniAdapter.getNativeHandle(),
                listenerJniAdapter.getNativeHandle(),
                lang.getValue(),
                model,
                isLowSpeed,
                isFilterProfanity,
                datum,
                njdua,
                endpointerIdleTimeout,
                phraseHints,
                maxAlternatives,
                waitAfterEndingOfSpeech,
                allowStrongerHypothesis,
                preferPhonesRecognition,
                disableSpeechDetectingTime,
                isAllowStrongLanguage,
                isIgnoreSpeechNoise,
                isMusicAllowed,
                category,
                tipsNoiseCoeff,
                saveAudioData,
                tagSockets,
                requestProfanityFilter,
                useOpus,
                intent,
                compressDirectoryPath,
                forceCompressSize,
                useCompressedData,
                useMp3,
                languages
        ));
    }

    private void native_Cancel(long nativeHandle) { NativeCore.recognizerCancel(nativeHandle); }

    private void native_Destroy(long nativeHandle) { NativeCore.release(nativeHandle); }

    /**
     * Protected rather than private, so a subclass can change how the native recognizer is built;
     * its return value becomes this object's handle.
     */
    protected long native_Create(
            long audioSourceRecognizerAdapter,
            long listenerJniAdapter,
            String lang,
            String model,
            boolean isLowSpeed,
            boolean isFilterProfanity,
            long datum,
            long njdua,
            long endpointerIdleTimeout,
            String phraseHints,
            int maxAlternatives,
            int waitAfterEndingOfSpeech,
            boolean allowStrongerHypothesis,
            boolean preferPhonesRecognition,
            long disableSpeechDetectingTime,
            boolean isAllowStrongLanguage,
            boolean isIgnoreSpeechNoise,
            boolean isMusicAllowed,
            String category,
            float tipsNoiseCoeff,
            long saveAudioData,
            boolean tagSockets,
            boolean requestProfanityFilter,
            boolean useOpus,
            String intent,
            String compressDirectoryPath,
            long forceCompressSize,
            boolean useCompressedData,
            boolean useMp3,
            String languages) { return NativeCore.recognizerCreate(audioSourceRecognizerAdapter, listenerJniAdapter, lang, isFilterProfanity, datum, njdua); }

    private void native_Prepare(long nativeHandle) { NativeCore.recognizerPrepare(nativeHandle); }

    private void native_StartRecording(long nativeHandle) { NativeCore.recognizerStart(nativeHandle); }

    private void native_StopRecording(long nativeHandle) { NativeCore.recognizerStop(nativeHandle); }

    /**
     * Logs, then cancels the native recognizer; the handle itself stays registered until destroy.
     */
    @Override
    public void cancel() {
        SKLog.logMethod();
        native_Cancel(getNativeHandle());
    }

    /**
     * Order matters: super.destroy runs first, and only then is the listener binding released,
     * which the native recognizer was created with.
     */
    @Override
    public void destroy() {
        super.destroy();
        listenerJniAdapter.destroy();
    }

    /**
     * Cancels before releasing, so a release always follows a cancel on the same handle.
     */
    @Override
    protected void destroyHandle(long handle) {
        native_Cancel(handle);
        native_Destroy(handle);
    }

    /**
     * prepare, startRecording and stopRecording each log the call through SKLog.logMethod, which
     * writes only when the debug level passes the level check, then forward the current handle.
     */
    @Override
    public void prepare() {
        SKLog.logMethod();
        native_Prepare(getNativeHandle());
    }

    @Override
    public void startRecording() {
        SKLog.logMethod();
        native_StartRecording(getNativeHandle());
    }

    @Override
    public void stopRecording() {
        SKLog.logMethod();
        native_StopRecording(getNativeHandle());
    }
}
