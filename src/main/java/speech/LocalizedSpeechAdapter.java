/*
 * Base class for recognizers built on the speechkit OnlineRecognizer. It picks a language from the
 * user's tag, tracks the recording state and the committed text, and arms silence timers on a
 * main-looper Handler. Subclasses create the recognizer and forward its callbacks to the protected
 * handlers here, which move mState and report to the listener cast to VoiceSearchPresenter. An
 * initial detector fires after DEFAULT_TIMEOUT. Once partials arrive, a result detector waits 1200
 * ms and then either finishes recognition or reports a silence timeout. isAvailable and cancel
 * must alternate, since each checks mRecognizer.
 */
package speech;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;

import speech.RecognitionSession.SessionListener;
import app.voice.VoiceSearchPresenter;

/* package. */ abstract class LocalizedSpeechAdapter<Language, Recognizer, Results, Error> extends BaseRecognizer<Results> {
    /**
     * Resolved once in the constructor and reused for every recognizer this adapter creates.
     */
    private final Language mLanguage;
    private final boolean mEnablePartials;
    /**
     * Holds the text of the last partial marked as end of utterance. getActualResult puts it
     * before the current partial. It is cleared on start, on a result and on an error.
     */
    private String mCollectedResult = null;
    /**
     * Set from isAvailable until cancel. The detectors read it and do nothing once it is null.
     */
    ru.yandex.speechkit.OnlineRecognizer mRecognizer = null;
    /**
     * Uses the main looper, so every posted detector runs on the main thread.
     */
    private final Handler mHandler;
    // 0 - запись не идёт, 1 - идёт запись, 2 - получен результат или ошибка
    int mState = 0;
    /**
     * At most one detector is pending. setSilenceDetector removes the old callback before posting
     * the new one.
     */
    private SilenceDetector mSilenceDetector;
    /**
     * <b>true</b>, если был вызов {@link VoiceSearchPresenter#showListening()}.
     */
    private boolean mSpeechBegun = false;

    protected LocalizedSpeechAdapter(final String usersLanguageTag, final ConfiguredRecognizerBase.Config configSource) {
        super("[SL:YandexSK312Adapter]");
        // For example, tag "uk-UA" gives code "uk", which is looked up in the config's language
        // map; with LanguageConfig's map that is UKRAINIAN. A code missing from the map falls back
        // to the default language. So do a null tag and a tag with no language part.
        Object language;
        if (usersLanguageTag != null) {
            final int sdkInt = Build.VERSION.SDK_INT;
            final String languageCode = Locale.forLanguageTag(usersLanguageTag).getLanguage();
            if (!languageCode.isEmpty()) {
                language = configSource.getLanguageMap().get(languageCode);
                if (language == null) {
                    language = configSource.getDefaultLanguage();
                }
            } else {
                language = configSource.getDefaultLanguage();
            }
        } else {
            language = configSource.getDefaultLanguage();
        }
        mLanguage = (Language) language;
        mEnablePartials = true;
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected abstract ru.yandex.speechkit.OnlineRecognizer createRecognizer(final Language language, final boolean enablePartials);

    @Override
    protected final boolean isAvailable() {
        if (logEnabled) {
            Log.d(tag, "startListeningInner()");
        }
        if (mRecognizer != null) throw new java.lang.Error("Recognizer is not null on start listening");

        // Reset for each session so that a previous session's state 2, speech flag or committed
        // text cannot block or prefix the new one.
        mState = 0;
        mSpeechBegun = false;
        mCollectedResult = null;
        mRecognizer = createRecognizer(mLanguage, mEnablePartials);

        // If the subclass returns null, start reports false and mRecognizer stays null, so a later
        // isAvailable can try again.
        if (mRecognizer != null) {
            return true;
        }
        return false;
    }

    @Override
    protected final void cancel() {
        if (logEnabled) {
            Log.d(tag, "stopListeningInner()");
        }
        final ru.yandex.speechkit.OnlineRecognizer recognizer = mRecognizer;
        if (recognizer == null) {
            throw new java.lang.Error("Recognizer is null on stop listening");
        } else {
            // Recording is stopped only when it had begun, or when a result or error already
            // arrived.
            if (mState > 0) {
                recognizer.stopRecording();
            }
            recognizer.cancel();
            // Clearing the field makes any detector that fires later do nothing.
            mRecognizer = null;
        }
    }

    @Override
    protected final String extractResult(final Results results) {
        final Recognition recognition = (Recognition) results;
        // The best result text is preferred. When it is null or empty, the normalized text of the
        // first hypothesis is used, or null when there are no hypotheses.
        String result = recognition.getBestResultText();
        if (TextUtils.isEmpty(result)) {
            final RecognitionHypothesis[] hypotheses = recognition.getHypotheses();
            result = hypotheses.length > 0 ? hypotheses[0].getNormalized() : null;
        }
        return result;
    }

    @Override
    protected final String getActualResult(final String temporaryResult) {
        // For example, committed "hello" with partial "world" gives "hello world". Committed null
        // with an empty partial gives null.
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mCollectedResult)) {
            sb.append(mCollectedResult);
        }
        if (!TextUtils.isEmpty(temporaryResult)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(temporaryResult);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Runs when recording starts. It shows ready, enters state 1 and arms the initial detector, so
     * DEFAULT_TIMEOUT ms of silence leads to onSilenceTimeout.
     */
    protected final void onRecordingBegin() {
        if (logEnabled) {
            Log.d(tag, "onRecordingBegin()");
        }
        final SessionListener listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                Log.d(tag, "Notify speechListener.onReadyForSpeech()");
            }
            ((VoiceSearchPresenter) listener).showReady();
        }
        mState = 1;
        setInitialSilenceDetector();
    }

    private void setInitialSilenceDetector() {
        if (logEnabled) {
            Log.d(tag, "setInitialSilenceDetector()");
        }
        setSilenceDetector(new InitialSilenceDetector());
    }

    /**
     * Shows "recognizing" only if recording had begun. The detector is always disarmed and the
     * state returns to 0 unless a result or error was already received.
     */
    protected final void onRecordingDone() {
        if (logEnabled) {
            Log.d(tag, "onRecordingDone()");
        }
        if (mState > 0) {
            final SessionListener listener = getListener();
            if (listener != null) {
                if (logEnabled) {
                    Log.d(tag, "Notify speechListener.onEndOfSpeech()");
                }
                ((VoiceSearchPresenter) listener).showRecognizing();
            }
        }
        // Disarming here keeps a pending detector from firing after recording has stopped.
        resetSilenceDetector();
        if (mState == 1) {
            mState = 0;
        }
        // Cleared so the next recording shows listening again on its first speech.
        mSpeechBegun = false;
    }

    /**
     * Only the first error or result in a session is reported, because state 2 blocks the ones
     * that follow. The error code is looked up in the config's mode map, and codes not in the map
     * give mode 2. configSource must be a LanguageConfig.
     */
    protected final void onError(final Error error, final ConfigSource configSource) {
        if (logEnabled) {
            Log.d(tag, String.format("onError(\"%s\")", ((ru.yandex.speechkit.Error) error).getMessage()));
        }
        if (mState < 2) {
            mState = 2;
            mCollectedResult = null;
            final SparseIntArray modeMap = ((LanguageConfig) configSource).getModeMap();
            int index = modeMap.indexOfKey(((ru.yandex.speechkit.Error) error).getCode());
            final int errorMode = index >= 0 ? modeMap.valueAt(index) : 2;
            handleError(errorMode);
        }
        // The detector is disarmed even when the error is ignored, so no timeout follows an error.
        resetSilenceDetector();
    }

    /**
     * Has no methods. onError casts it to LanguageConfig to reach the mode map.
     */
    protected interface ConfigSource<Language> {
    }

    /**
     * In state 1, listening is shown once per recording, guarded by mSpeechBegun. If text is
     * already committed, speech calls the result detector with resultChanged false. A resulted
     * detector that is already pending keeps running, while the initial one is replaced. In any
     * other state the detector is disarmed.
     */
    protected final void onSpeechDetected() {
        if (logEnabled) {
            Log.d(tag, "onSpeechDetected()");
        }
        if (mState == 1) {
            final SessionListener listener = getListener();
            if (listener != null) {
                if (mSpeechBegun) {
                    if (logEnabled) {
                        Log.d(tag, "speechListener.onBeginningOfSpeech() was already notified");
                    }
                } else {
                    mSpeechBegun = true;
                    if (logEnabled) {
                        Log.d(tag, "Notify speechListener.onBeginningOfSpeech()");
                    }
                    ((VoiceSearchPresenter) listener).showListening();
                }
            }
            if (!TextUtils.isEmpty(mCollectedResult)) {
                setResultedSilenceDetector(true, false);
            }
        } else {
            resetSilenceDetector();
        }
    }

    /**
     * Example in state 1 with nothing committed: partial "hi" without end of utterance differs, so
     * nothing is committed and a non-resulted detector restarts. After 1200 ms of quiet it reports
     * a silence timeout. An end-of-utterance "hi" commits the text, and its resulted detector ends
     * through onRecognitionDone.
     */
    protected final void onPartialResults(final Results results, final boolean endOfUtterance) {
        if (logEnabled) {
            Log.d(tag, String.format("onPartialResults(\"%s\", %s)", String.valueOf(results), endOfUtterance ? "endOfUtterance" : "!endOfUtterance"));
        }
        if (mState == 1) {
            final String partialResult = handlePartialResults(results, endOfUtterance);
            final boolean resultChanged = !TextUtils.equals(mCollectedResult, partialResult);
            if (resultChanged) {
                if (endOfUtterance) {
                    mCollectedResult = partialResult;
                    if (logEnabled) {
                        Log.d(tag, String.format("mCollectedResult = \"%s\"", String.valueOf(mCollectedResult)));
                    }
                }
            } else if (logEnabled) {
                Log.d(tag, String.format("mCollectedResult was not changed (\"%s\")", String.valueOf(mCollectedResult)));
            }
            setResultedSilenceDetector(!TextUtils.isEmpty(mCollectedResult), resultChanged);
        } else {
            resetSilenceDetector();
        }
    }

    /**
     * Results are delivered only until the first result or error. Setting state 2 and clearing the text keeps
     * later partials and errors from being reported again.
     */
    protected final void onResults(final Recognition recognition) {
        if (logEnabled) {
            Log.d(tag, String.format("onResults(\"%s\")", String.valueOf(recognition)));
        }
        if (mState < 2) {
            handleResults((Results) recognition);
            mState = 2;
            mCollectedResult = null;
        }
        // Disarmed even when the result is ignored, so no timeout follows a result.
        resetSilenceDetector();
    }

    private void resetSilenceDetector() {
        if (logEnabled) {
            Log.d(tag, "resetSilenceDetector()");
        }
        setSilenceDetector(null);
    }

    /**
     * The detector is replaced when the text changed, when none is pending, or when the pending
     * one's resulted flag differs from gotResult. Otherwise it is left running, so its 1200 ms
     * timer is not extended.
     */
    private void setResultedSilenceDetector(final boolean gotResult, final boolean resultChanged) {
        final boolean typeChanged = resultChanged || mSilenceDetector == null || mSilenceDetector.isResulted() != gotResult;
        if (typeChanged) {
            setSilenceDetector(new ResultSilenceDetector(gotResult));
        }
        if (logEnabled) {
            Log.d(tag, String.format("setResultedSilenceDetector(%s, %s) == %s",
                gotResult ? "hasResult" : "!hasResult",
                resultChanged ? "force" : "!force",
                typeChanged ? "true" : "false"));
        }
    }

    /**
     * Removing the old runnable first means a replaced detector never fires. Passing null simply
     * disarms.
     */
    private void setSilenceDetector(final SilenceDetector newDetector) {
        final SilenceDetector oldDetector = mSilenceDetector;
        if (oldDetector != null) {
            mHandler.removeCallbacks(oldDetector);
        }
        mSilenceDetector = newDetector;
        if (newDetector != null) {
            mHandler.postDelayed(newDetector, newDetector.getDelayMs());
        }
    }

    /**
     * Subclasses decide how a silence timeout ends the session. The detectors call it only while
     * mRecognizer is set and mState is above 0.
     */
    protected abstract void onSilenceTimeout(final ru.yandex.speechkit.OnlineRecognizer recognizer);

    private interface SilenceDetector extends Runnable {
        boolean isResulted();

        long getDelayMs();
    }

    /**
     * Armed when recording begins, with a delay of DEFAULT_TIMEOUT. Its run does nothing if cancel
     * has cleared mRecognizer or the state is back to 0.
     */
    private final class InitialSilenceDetector implements SilenceDetector {
        @Override
        public final boolean isResulted() {
            return false;
        }

        @Override
        public final long getDelayMs() {
            return DEFAULT_TIMEOUT;
        }

        @Override
        public final void run() {
            if (logEnabled) {
                Log.d(tag, "InitialSilenceDetector triggered");
            }
            final ru.yandex.speechkit.OnlineRecognizer recognizer = mRecognizer;
            if (recognizer != null && mState > 0) {
                onSilenceTimeout(recognizer);
            }
        }
    }

    /**
     * Fires after 1200 ms. With committed text it ends through onRecognitionDone, which
     * requires the concrete class to be a RecognizerListener. Without committed text it reports a
     * silence timeout.
     */
    private final class ResultSilenceDetector implements SilenceDetector {
        /**
         * True when the detector was armed with committed text.
         */
        private final boolean mResulted;

        @Override
        public final void run() {
            if (logEnabled) {
                Log.d(tag, "ResultedSilenceDetector triggered");
            }
            final ru.yandex.speechkit.OnlineRecognizer recognizer = mRecognizer;
            if (recognizer != null && mState > 0) {
                if (mResulted) {
                    ((RecognizerListener) LocalizedSpeechAdapter.this).onRecognitionDone(recognizer);
                } else {
                    onSilenceTimeout(recognizer);
                }
            }
        }

        ResultSilenceDetector(final boolean resulted) {
            mResulted = resulted;
        }

        @Override
        public final boolean isResulted() {
            return mResulted;
        }

        @Override
        public final long getDelayMs() {
            return 1200L;
        }
    }

    /**
     * Builds three tables lazily on first use. The default language is RUSSIAN. The mode map comes
     * from getModes. The code-to-language map comes from the three fixed code arrays.
     */
    protected abstract static class  LanguageConfig<Language> implements ConfigSource<Language> {
        private static final String[] ENGLISH_CODES =   new String[] {"en"};
        private static final String[] TURKISH_CODES =   new String[] {"tr"};
        private static final String[] UKRAINIAN_CODES = new String[] {"uk"};

        private HashMap mLanguageMap = null;
        private ru.yandex.speechkit.Language mDefaultLanguage = null;
        private SparseIntArray mModeMap = null;

        public Language getDefaultLanguage() {
            if (mDefaultLanguage == null) {
                mDefaultLanguage = ru.yandex.speechkit.Language.RUSSIAN;
            }
            return (Language) mDefaultLanguage;
        }

        public SparseIntArray getModeMap() {
            if (mModeMap == null) {
                // getModes must return at least two codes, or indexing fails. Only the first two
                // are read, and each maps to mode 1, so those errors get mode 1 and all others
                // mode 2.
                final int[] errors = getModes();
                mModeMap = new SparseIntArray(2);
                for (int i = 0; i < 2; i++) {
                    mModeMap.append(errors[i], 1);
                }
            }
            return mModeMap;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Language> getLanguageMap() {
            if (mLanguageMap == null) {
                final Collection<Pair> combinations = Arrays.asList(
                    new Pair(ru.yandex.speechkit.Language.ENGLISH, ENGLISH_CODES),
                    new Pair(ru.yandex.speechkit.Language.UKRAINIAN, UKRAINIAN_CODES),
                    new Pair(ru.yandex.speechkit.Language.TURKISH, TURKISH_CODES)
                );

                // Counts the codes to size the HashMap. With one code per language the capacity is
                // 3.
                int combinedLength = 0;
                for (final Pair combination : combinations) {
                    if (combination.first != null) {
                        combinedLength += ((String[]) combination.second).length;
                    }
                }

                @SuppressWarnings("unchecked")
                final HashMap<String, Language> languageMap = new HashMap(combinedLength);
                // Pairs with a null language are skipped. A code listed for two languages would
                // keep the later pair's language.
                for (final Pair combination : combinations) {
                    if (combination.first != null) {
                        for (final String languageCode : (String[]) combination.second) {
                            languageMap.put(languageCode, (Language) combination.first);
                        }
                    }
                }
                mLanguageMap = languageMap;
            }
            return mLanguageMap;
        }

        protected abstract int[] getModes();
    }
}
