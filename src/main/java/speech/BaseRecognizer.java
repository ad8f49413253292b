/*
 * A base recognition session that turns engine results of type R into trimmed text and reports it
 * to the session listener, cast to VoiceSearchPresenter. start, release and handleError change the
 * session under lock, while the result handlers read the volatile listener without locking.
 * Partial results are deduplicated against the last partial sent in the current utterance. An
 * empty final result is turned into error code 2, which also releases the session.
 */
package speech;

import android.text.TextUtils;
import android.util.Log;

import app.voice.VoiceSearchPresenter;

import java.util.concurrent.TimeUnit;

abstract class BaseRecognizer<R> implements RecognitionSession {

    /**
     * Always false, so every Log call in this class is skipped.
     */
    protected final boolean logEnabled = false;

    /**
     * Guards listening and the setting or clearing of the listener; handlers read the listener
     * through the volatile field instead.
     */
    private final Object lock = new Object();
    private boolean listening = false;

    private volatile SessionListener listener = null;

    /**
     * The last non-empty trimmed partial reported in the current utterance, cleared when an
     * utterance ends.
     */
    private volatile String prevPartialResult = null;

    /**
     * 5 seconds expressed in milliseconds, which is 5000.
     */
    protected static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    protected final String tag;

    /**
     * Constructor
     *
     * @param tag Tag to use for logging
     */
    protected BaseRecognizer(final String tag) {
        this.tag = tag;
    }

    @SuppressWarnings("WeakerAccess")
    protected final SessionListener getListener() {
        return listener;
    }

    /**
     * Checks if speech recognizer is available
     *
     * @return `true` if available, `false` otherwise
     */
    protected abstract boolean isAvailable();

    /**
     * Override this method with speech recognition canceling logic
     */
    protected abstract void cancel();

    /**
     * Called only with a non-null result; a null result is treated as no text before this point.
     */
    protected abstract String extractResult(final R r);

    /**
     * Call this method when speech recognition error occurs
     * to call `SpeechListener.onError()` method with defined error code
     * and stop listening
     *
     * @param code error code
     */
    protected final void handleError(final int code) {
        if (logEnabled) {
            Log.d(tag, String.format("handleError(%d)", code));
        }

        final SessionListener listener;
        synchronized (lock) {
            // The listener is captured before release, because release sets the field to null; the
            // notification then happens outside the lock.
            listener = this.listener;
            release();
        }

        if (listener != null) {
            if (logEnabled) {
                Log.d(tag, String.format("Notify speechListener.onError(%d)", code));
            }
            ((VoiceSearchPresenter) listener).showResult(code);
        }
    }

    /**
     * Returns the trimmed text after getActualResult whether or not it was reported. For example,
     * the partials "hel" and "hel " both trim to "hel", so the second is not reported again but
     * still returns "hel".
     */
    protected final String handlePartialResults(final R r, final boolean endOfUtterance) {
        if (logEnabled) {
            Log.d(tag, String.format("handlePartialResults(\"%s\", %s)", r, (endOfUtterance ? "endOfUtterance" : "!endOfUtterance")));
        }

        final String receivedPartialResult = (r != null ? extractResult(r) : null);
        final String trimmedPartialResult = (receivedPartialResult != null ? receivedPartialResult.trim() : null);

        // Empty or repeated text is not reported, but the end of an utterance still clears the
        // previous value so the same words in the next utterance are shown.
        if (TextUtils.isEmpty(trimmedPartialResult) || trimmedPartialResult.equals(prevPartialResult)) {
            if (endOfUtterance) {
                if (logEnabled) {
                    Log.d(tag, "Clear mPrevPartialResults");
                }
                prevPartialResult = null;
            }

            final String actualPartialResult = getActualResult(trimmedPartialResult);
            if (logEnabled) {
                Log.d(tag, String.format("actualPartialResult = \"%s\"", actualPartialResult));
            }
            return actualPartialResult;
        }

        // New text is remembered only inside an utterance; at its end the memory is reset instead.
        if (endOfUtterance) {
            if (logEnabled) {
                Log.d(tag, "Clear mPrevPartialResults");
            }
            prevPartialResult = null;
        } else {
            if (logEnabled) {
                Log.d(tag, String.format("Set mPrevPartialResult to \"%s\"", trimmedPartialResult));
            }
            prevPartialResult = trimmedPartialResult;
        }

        final String actualPartialResult = getActualResult(trimmedPartialResult);
        if (logEnabled) {
            Log.d(tag, String.format("actualPartialResult = \"%s\"", actualPartialResult));
        }

        if (!TextUtils.isEmpty(actualPartialResult)) {
            final SessionListener listener = this.listener;
            if (listener != null) {
                if (logEnabled) {
                    Log.d(tag, String.format("Notify speechListener.onPartialResult(\"%s\")",
                            actualPartialResult));
                }
                ((VoiceSearchPresenter) listener).showPartialText(actualPartialResult);
            }
        }

        return actualPartialResult;
    }

    /**
     * A hook that returns its input unchanged here; subclasses can override it to rewrite both
     * partial and final text.
     */
    protected String getActualResult(final String receivedResult) {
        if (logEnabled) {
            Log.d(tag, String.format("getActualResult(\"%s\")", receivedResult));
        }

        final String actualResult = receivedResult;

        if (logEnabled) {
            Log.d(tag, String.format("actualResult = \"%s\"", actualResult));
        }

        return actualResult;
    }

    protected final void handleResults(final R r) {
        if (logEnabled) {
            Log.d(tag, String.format("handleResults(\"%s\")", r));
        }

        final String receivedResult = (r != null ? extractResult(r) : null);
        final String trimmedResult = (receivedResult != null ? receivedResult.trim() : null);
        final String actualResult = getActualResult(trimmedResult);

        if (logEnabled) {
            Log.d(tag, String.format("actualResult = \"%s\"", actualResult));
        }

        if (!TextUtils.isEmpty(actualResult)) {
            final SessionListener listener = this.listener;
            if (listener != null) {
                if (logEnabled) {
                    Log.d(tag, String.format("Notify speechListener.onResult(\"%s\")", actualResult));
                }
                ((VoiceSearchPresenter) listener).showFinalText(actualResult);
            }
        } else {
            if (logEnabled) {
                Log.d(tag, "Simulate error \"other\"");
            }
            // Null or blank final text is reported as error code 2 through handleError, which also
            // ends the session.
            handleError(2);
        }
    }

    @Override
    public void release() {
        if (logEnabled) {
            Log.d(tag, "stopListening()");
        }

        synchronized (lock) {
            // Acts only while listening, and calls cancel under the lock before dropping the
            // listener.
            if (listening) {
                cancel();
                listener = null;
                listening = false;
            }
        }
    }

    @Override
    public void start(final SessionListener speechListener) {
        if (logEnabled) {
            Log.d(tag, "startListening()");
        }

        synchronized (lock) {
            // A session that is already running is cancelled before the new one starts.
            if (listening) {
                cancel();
            }

            // When the recognizer is available, the listener is stored and listening begins;
            // otherwise code 1 is reported at once to the given listener, which is not stored.
            if (isAvailable()) {
                listening = true;
                listener = speechListener;
            } else {
                ((VoiceSearchPresenter) speechListener).showResult(1);
            }
        }
    }

}
