package speech;

import android.text.TextUtils;

import ru.yandex.speechkit.OnlineModel;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognitionHypothesis;
import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.t;

public abstract class OnlineRecognizerBase extends KitRecognizerBase {

    private final RecognitionParams settings;
    /**
     * One shared recognition with no hypotheses, returned for every empty finish.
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
     * Returns null when no API key is configured.
     */
    @Override
    protected final ru.yandex.speechkit.o_2 createRecognizer(
            ru.yandex.speechkit.Language language, boolean continuous, t listener) {
        final String apiKey = getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            return null;
        }
        // The key, and the device id if present, are set on the shared instance before the
        // recognizer is built.
        SpeechKit instance = SpeechKit.h();
        instance.g(apiKey);
        final String deviceId = getUuid();
        if (!TextUtils.isEmpty(deviceId)) {
            instance.f(deviceId);
        }

        final String speechModel = this.settings.getPackageName2();
        final ru.yandex.speechkit.o_2.a_2 recognizedBuilder = new ru.yandex.speechkit.o_2.a_2(
                language, OnlineModel.QUERIES, listener);
        // Passes the inverse of continuous. The speech model is applied only when the settings
        // supply one.
        recognizedBuilder.g(!continuous);
        recognizedBuilder.f(false);
        if (!TextUtils.isEmpty(speechModel)) {
            recognizedBuilder.i(speechModel);
        }
        return recognizedBuilder.a();
    }


    /**
     * Reads settings.getLanguage() and serves it as the device id.
     */
    final String getUuid() {
        return this.settings.getLanguage();
    }

    /**
     * Reads settings.getModel() and serves it as the API key.
     */
    final String getApiKey() {
        return this.settings.getModel();
    }


}
