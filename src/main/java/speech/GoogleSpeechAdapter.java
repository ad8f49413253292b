/*
 * Drives one Android SpeechRecognizer per session and relays its callbacks to the session
 * listener. The listener is cast to VoiceSearchPresenter for the ready, listening, recognizing and
 * volume updates. isAvailable creates the recognizer, attaches this object as its listener and
 * starts listening with an intent built once in the constructor. cancel cancels, destroys and
 * drops the recognizer, so the two calls must alternate. Result and partial bundles go to the base
 * handlers, which use extractResult, and error codes become a mode before handleError.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.List;

import speech.RecognitionSession.SessionListener;
import app.voice.VoiceSearchPresenter;

final class GoogleSpeechAdapter extends BaseRecognizer implements RecognitionListener {
    /**
     * Maps the network-timeout, network and server error codes to mode 1. onError gives mode 2 to
     * every code not listed here.
     */
    private static final SparseIntArray LANGUAGE_CODES = new SparseIntArray();
    static {
        LANGUAGE_CODES.append(SpeechRecognizer.ERROR_NETWORK_TIMEOUT,   1);
        LANGUAGE_CODES.append(SpeechRecognizer.ERROR_NETWORK,           1);
        LANGUAGE_CODES.append(SpeechRecognizer.ERROR_SERVER,            1);
    }

    /**
     * Set only between isAvailable and cancel. Each of those methods throws an Error when the
     * field is in the wrong state, so a double start or a stop without a start fails at once.
     */
    private SpeechRecognizer mSpeechRecognizer = null;
    private final Context mContext;
    private final Intent mIntent;

    @Override
    public final void cancel() {
        if (logEnabled) {
            Log.d(tag, "stopListeningInner()");
        }
        if (mSpeechRecognizer != null) {
            try {
                // cancel runs before destroy to end the current recognition before the object is
                // released. Any exception is only logged, and the field is still cleared so a new
                // start can succeed.
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.destroy();
            } catch (Exception e) {
                Log.d(tag, "", e);
            }
            mSpeechRecognizer = null;
        } else {
            throw new Error("SpeechRecognizer is null on stop listening");
        }
    }

    @Override
    protected final boolean isAvailable() {
        if (logEnabled) {
            Log.d(tag, "startListeningInner()");
        }
        if (mSpeechRecognizer != null) {
            throw new Error("SpeechRecognizer is not null on start listening");
        }
        // A fresh recognizer is needed on each start because cancel destroys the previous one.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechRecognizer.startListening(mIntent);
        // Always true. Whether recognition works is reported later through the listener callbacks.
        return true;
    }

    GoogleSpeechAdapter(final Context context, final String tag) {
        // The fixed string goes to the base class. The tag parameter is used only as the
        // EXTRA_LANGUAGE value below.
        super("[SL:GoogleSApiAdapter]");
        // Keeping the application context means the adapter does not hold on to an activity that
        // was passed in.
        mContext = context.getApplicationContext();
        // The complete-silence length is the base DEFAULT_TIMEOUT. The possibly-complete silence
        // length is 1200 ms.
        mIntent = new Intent()
            .setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, tag)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, DEFAULT_TIMEOUT)
            .putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1200L)
            .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, GoogleSpeechAdapter.class.getName())
        ;
        // With partial results on, onPartialResults fires while the user speaks. Each partial is
        // passed on with endOfUtterance false.
        mIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    }

    @Override
    protected final String extractResult(final Object o) {
        final Bundle results = (Bundle) o;
        final List<String> strList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Takes the first string of the recognition list. A missing or empty list yields null.
        return ((strList == null) || strList.isEmpty()) ? null : strList.get(0);
    }

    @Override
    public final void onBeginningOfSpeech() {
        if (logEnabled) {
            Log.d(tag, "onBeginningOfSpeech()");
        }
        final SessionListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                Log.d(tag, "Notify speechListener.onBeginningOfSpeech()");
            }
            ((VoiceSearchPresenter) listener).showListening();
        }
    }

    /**
     * Raw audio buffers are ignored.
     */
    @Override
    public final void onBufferReceived(final byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        if (logEnabled) {
            Log.d(tag, "onEndOfSpeech()");
        }
        final SessionListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                Log.d(tag, "Notify speechListener.onEndOfSpeech()");
            }
            ((VoiceSearchPresenter) listener).showRecognizing();
        }
    }

    @Override
    public final void onError(final int code) {
        if (logEnabled) {
            Log.d(tag, String.format("onError(%d)", code));
        }
        // For example, ERROR_NETWORK is in the table, so mode 1 is used. ERROR_NO_MATCH is not, so
        // indexOfKey returns a negative index and mode 2 is used.
        final int index = LANGUAGE_CODES.indexOfKey(code);
        final int mode = index >= 0 ? LANGUAGE_CODES.valueAt(index) : 2;
        handleError(mode);
    }

    @Override
    public final void onEvent(final int eventType, final Bundle params) {
        if (logEnabled) {
            Log.d(tag, String.format("onEvent(%d)", eventType));
        }
    }

    @Override
    public final void onPartialResults(final Bundle bundle) {
        if (logEnabled) {
            Log.d(tag, "onPartialResults()");
        }
        handlePartialResults(bundle, false);
    }

    @Override
    public final void onReadyForSpeech(final Bundle bundle) {
        if (logEnabled) {
            Log.d(tag, "onReadyForSpeech()");
        }
        final SessionListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                Log.d(tag, "Notify speechListener.onReadyForSpeech()");
            }
            ((VoiceSearchPresenter) listener).showReady();
        }
    }

    @Override
    public final void onResults(final Bundle bundle) {
        if (logEnabled) {
            Log.d(tag, "onResults()");
        }
        handleResults(bundle);
    }

    /**
     * This callback does not log, unlike the others. The RMS value goes to showVolume unscaled.
     */
    @Override
    public final void onRmsChanged(final float rms) {
        final SessionListener listener = getListener();
        if (listener != null) {
            ((VoiceSearchPresenter) listener).showVolume(rms);
        }
    }
}
