/*
 * Adapts SpeechKit recognizer callbacks to LocalizedSpeechAdapter. createRecognizer delegates to
 * the factory, passing this object as the listener, and starts recording on the result. Errors are
 * forwarded together with the factory. Completion reports the factory's recognition, which for a
 * Config is the empty recognition. A silence timeout is turned into the shared no-speech error.
 */
package speech;

import android.annotation.SuppressLint;

import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.Recognizer;

abstract class RecognizerListener extends LocalizedSpeechAdapter<ru.yandex.speechkit.Language, Recognizer, Recognition, ru.yandex.speechkit.Error>
        implements ru.yandex.speechkit.RecognizerListener {

    /**
     * Built once and reused for every silence timeout.
     */
    private static final ru.yandex.speechkit.Error NO_SPEECH_ERROR =
            new ru.yandex.speechkit.Error(9, "No speech detected!");

    private final KitRecognizerBase recognizerFactory;

    protected RecognizerListener(final String tag, final ConfiguredRecognizerBase.Config factory) {
        super(tag, factory);
        this.recognizerFactory = factory;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected final ru.yandex.speechkit.OnlineRecognizer createRecognizer(
            final ru.yandex.speechkit.Language language, final boolean continuous) {
        final ru.yandex.speechkit.OnlineRecognizer recognizer = recognizerFactory.createRecognizer(
                language, continuous, this);
        // The factory returns null when no uuid is configured; in that case nothing records and
        // the caller receives null.
        if (recognizer != null) {
            recognizer.startRecording();
        }
        return recognizer;
    }

    // Forwards a recognizer error
    @Override
    public void onRecognizerError(
            final Recognizer recognizer, final ru.yandex.speechkit.Error error) {
        onError(error, recognizerFactory);
    }

    // Finishes with an empty recognition
    @Override
    public void onRecognitionDone(final Recognizer recognizer) {
        // No hypotheses are read from the recognizer here; the result comes from the factory
        // instead.
        onResults(recognizerFactory.createRecognition());
    }

    @Override
    protected final void onSilenceTimeout(final ru.yandex.speechkit.OnlineRecognizer recognizer) {
        // Silence goes through the same path as an engine error, so onError receives the factory
        // along with the no-speech error.
        onRecognizerError(recognizer, NO_SPEECH_ERROR);
    }

}
