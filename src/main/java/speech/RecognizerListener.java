package speech;

import android.annotation.SuppressLint;

import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.s;
import ru.yandex.speechkit.t;

abstract class RecognizerListener extends LocalizedSpeechAdapter<ru.yandex.speechkit.Language, s, Recognition, ru.yandex.speechkit.Error>
        implements t {

    /**
     * Error with code 9, reported when the silence timeout fires.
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
    protected final ru.yandex.speechkit.o_2 createRecognizer(
            final Object language, final boolean continuous) {
        final ru.yandex.speechkit.o_2 recognizer = recognizerFactory.createRecognizer(
                (ru.yandex.speechkit.Language) language, continuous, this);
        // A null recognizer (no API key) is returned without starting recording.
        if (recognizer != null) {
            recognizer.startRecording();
        }
        return recognizer;
    }

    // Forwards a recognizer error
    @Override
    public void g(
            final s recognizer, final ru.yandex.speechkit.Error error) {
        handleError(error, recognizerFactory);
    }

    // Finishes with an empty recognition
    @Override
    public void k(final s recognizer) {
        // An empty finish is delivered as a normal result with no hypotheses, not as an error.
        onResults2(recognizerFactory.createRecognition());
    }

    @Override
    protected final void onSilenceTimeout(final ru.yandex.speechkit.o_2 recognizer) {
        g(recognizer, NO_SPEECH_ERROR);
    }

}
