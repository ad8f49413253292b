/*
 * Builds SpeechKit online recognizers from RecognitionParams. createRecognizer returns null when
 * no uuid is configured. Otherwise it configures the SpeechKit singleton and builds a recognizer
 * on the queries model. createRecognition returns one Recognition with no hypotheses, created once
 * per instance.
 */
package speech;

import android.text.TextUtils;

import ru.yandex.speechkit.OnlineModel;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.RecognizerListener;

public abstract class OnlineRecognizerBase extends KitRecognizerBase {

    private final RecognitionParams settings;
    /**
     * Holds no hypotheses and is handed out unchanged on every createRecognition call.
     */
    private final Recognition EMPTY_RECOGNITION = new Recognition(new RecognitionHypothesis[0], null);

    public OnlineRecognizerBase(RecognitionParams settings) {
        this.settings = settings;
    }

    @Override
    protected final Recognition createRecognition() {
        return EMPTY_RECOGNITION;
    }

    /**
     * Returns null when no uuid is configured.
     */
    @Override
    protected final ru.yandex.speechkit.OnlineRecognizer createRecognizer(
            ru.yandex.speechkit.Language language, boolean continuous, RecognizerListener listener) {
        final String uuid = getUuid();
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // The uuid, and the device id if present, are set on the shared instance before the
        // recognizer is built.
        SpeechKit instance = SpeechKit.getInstance();
        // These are settings on the process-wide singleton, so they also apply to recognizers
        // built later.
        instance.setUuid(uuid);
        final String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            instance.setDeviceId(deviceId);
        }

        final String speechModel = this.settings.getSpeechModel();
        final ru.yandex.speechkit.OnlineRecognizer.OnlineRecognizerBuilder recognizedBuilder = new ru.yandex.speechkit.OnlineRecognizer.OnlineRecognizerBuilder(
                language, OnlineModel.QUERIES, listener);
        // A non-continuous session finishes after the first utterance; a continuous one keeps
        // listening.
        recognizedBuilder.setFinishAfterFirstUtterance(!continuous);
        recognizedBuilder.setEnablePunctuation(false);
        // The speech model is set only when one is configured; otherwise the builder's default is
        // used.
        if (!TextUtils.isEmpty(speechModel)) {
            recognizedBuilder.setSpeechModel(speechModel);
        }
        return recognizedBuilder.build();
    }


    /**
     * Reads settings.getDeviceId().
     */
    final String getDeviceId() {
        return this.settings.getDeviceId();
    }

    /**
     * Reads settings.getUuid() and serves it as the SpeechKit uuid.
     */
    final String getUuid() {
        return this.settings.getUuid();
    }


}
