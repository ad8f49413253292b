/*
 * Wraps the platform SpeechRecognizer, created lazily from the SpeechKit context and released by
 * destroy. startRecording builds the request intent from the language and the VAD flag; the
 * platform then calls back on this object, and each callback becomes one or two adapter events,
 * with result bundles turned into Recognition objects and platform error numbers turned into SDK
 * Error codes.
 */
package ru.yandex.speechkit.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.Recognizer;
import ru.yandex.speechkit.SpeechKit;

/**
 * Recognizer on the platform's SpeechRecognizer, reporting through the same listener adapter as
 * the native one: ready is recording begin, end of speech is speech ends and recording done, the
 * results are the final recognition followed by recognition done.
 */
public final class GoogleRecognizerImpl implements Recognizer, RecognitionListener {
    private final String language;
    private final RecognizerListenerAdapter listenerAdapter;
    private final boolean vadEnabled;
    /**
     * Null until prepare and again after destroy; stopRecording and cancel do nothing while it is
     * null.
     */
    private SpeechRecognizer speechRecognizer;

    public GoogleRecognizerImpl(String language, RecognizerListenerAdapter listenerAdapter, boolean vadEnabled) {
        this.language = language;
        this.listenerAdapter = listenerAdapter;
        this.vadEnabled = vadEnabled;
    }

    @Override
    public void prepare() {
        SKLog.logMethod();
        // Repeated prepare calls reuse one recognizer and register this object as its listener
        // once.
        if (speechRecognizer == null) {
            final Context context = SpeechKit.getInstance().getContext();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(this);
        }
    }

    @Override
    public void startRecording() {
        SKLog.logMethod();
        // Calling prepare here means recording works even when prepare was not called first.
        prepare();
        // Partial results are requested so that onPartialResults can stream interim hypotheses
        // while the user speaks.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        if (!vadEnabled) {
            // Without voice activity detection the recognizer waits for an explicit stop.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.MAX_VALUE);
        }
        speechRecognizer.startListening(intent);
    }

    @Override
    public void stopRecording() {
        SKLog.logMethod();
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    @Override
    public void cancel() {
        SKLog.logMethod();
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    @Override
    public void destroy() {
        if (speechRecognizer != null) {
            // Nulled after destroy so a later prepare builds a fresh recognizer instead of reusing
            // a destroyed one.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * A missing bundle or text list gives an empty hypothesis array; scores are matched by index
     * and default to 0, so texts "a" and "b" with scores [0.9] get 0.9 and 0.0.
     */
    private static Recognition toRecognition(Bundle results) {
        final ArrayList<String> texts = results == null
                ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        final float[] scores = results == null
                ? null : results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        final int count = texts == null ? 0 : texts.size();
        final RecognitionHypothesis[] hypotheses = new RecognitionHypothesis[count];
        for (int i = 0; i < count; i++) {
            final float confidence = scores != null && i < scores.length ? scores[i] : 0.0f;
            hypotheses[i] = new RecognitionHypothesis(texts.get(i), confidence);
        }
        return new Recognition(hypotheses, null);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listenerAdapter.onRecordingBeginInternal();
    }

    @Override
    public void onBeginningOfSpeech() {
        listenerAdapter.onSpeechDetectedInternal();
    }

    /**
     * Worked through: 4 dB gives (4 + 2) / 12 = 0.5, anything below -2 dB reads 0 and anything
     * above 10 dB reads 1.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        // The platform reports about -2..10 dB; the listener expects a level from 0 to 1.
        listenerAdapter.onPowerUpdatedInternal(Math.max(0.0f, Math.min(1.0f, (rmsdB + 2.0f) / 12.0f)));
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // The platform sends one end-of-speech callback, so both adapter events come from it,
        // speech end first.
        listenerAdapter.onSpeechEndsInternal();
        listenerAdapter.onRecordingDoneInternal();
    }

    @Override
    public void onError(int error) {
        final Error result;
        // Both network errors share one code and keep the platform number in the message, no match
        // and speech timeout share another, and any number not listed falls to code 2 with its
        // number in the message.
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                result = new Error(7, "Platform recognizer: network error " + error);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                result = new Error(8, "Platform recognizer: server error");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                result = new Error(9, "Platform recognizer: no speech detected");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                result = new Error(4, "Platform recognizer: no RECORD_AUDIO permission");
                break;
            default:
                result = new Error(2, "Platform recognizer: error " + error);
                break;
        }
        listenerAdapter.onErrorInternal(result);
    }

    @Override
    public void onResults(Bundle results) {
        // The final hypotheses go through the partial-results path marked final with true, and
        // only after that is recognition done sent.
        listenerAdapter.onPartialResultsInternal(toRecognition(results), true);
        listenerAdapter.onRecognitionDoneInternal();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        listenerAdapter.onPartialResultsInternal(toRecognition(partialResults), false);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
