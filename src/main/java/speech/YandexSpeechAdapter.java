/*
 * The concrete speechkit adapter. It forwards recognizer callbacks to the handlers inherited
 * through ConfiguredRecognizerBase, and it scales power for the volume display. Speech end and
 * recognized music are only logged.
 */
package speech;

import android.util.Log;

import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.Track;
import ru.yandex.speechkit.Recognizer;

import speech.RecognitionSession.SessionListener;
import app.voice.VoiceSearchPresenter;

public final class YandexSpeechAdapter extends ConfiguredRecognizerBase {
    YandexSpeechAdapter(String usersLanguageTag, final RecognitionParams params) {
        // The config is built from params, and the language tag is passed on to the base
        // constructor.
        super(usersLanguageTag, new ConfiguredRecognizerBase.Config(params));
    }


    @Override
    public final void onPowerUpdated(final float power) {
        // Volume is shown only while recording, in state 1. For example, power 0 gives -120, 0.5
        // gives -20 and 1 gives 80.
        if (mState == 1) {
            final SessionListener listener = getListener();
            if (listener != null) {
                ((VoiceSearchPresenter) listener).showVolume(power * 200 - 120);
            }
        }
    }

    @Override
    public final void onPartialResults(final Recognizer recognizer, final Recognition recognition, final boolean endOfUtterance) {
        onPartialResults(recognition, endOfUtterance);
    }

    @Override
    public final void onSpeechDetected(final Recognizer recognizer) {
        onSpeechDetected();
    }

    @Override
    public final void onSpeechEnds() {
        if (logEnabled) {
            Log.d(tag, "onSpeechEnds()");
        }
    }

    @Override
    public final void onRecordingBegin(final Recognizer recognizer) {
        onRecordingBegin();
    }

    @Override
    public final void onRecordingDone(final Recognizer recognizer) {
        onRecordingDone();
    }

    @Override
    public final void onMusicRecognized(final Track track) {
        if (logEnabled) {
            Log.d(tag, track.toString());
        }
    }
}
