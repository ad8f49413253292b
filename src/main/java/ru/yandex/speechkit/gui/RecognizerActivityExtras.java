/*
 * Carries recognizer options in and results out through intents. It reads an embedded model path
 * and a platform-recognizer flag from the starting intent into the config. It then writes the
 * request id and NBestEncoder's encoding of the recognition into the result intent.
 */
package ru.yandex.speechkit.gui;

import android.content.Intent;

import ru.yandex.speechkit.NBestEncoder;
import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.gui.util.ConfigUtils;

public class RecognizerActivityExtras implements RecognizerActivity.Extras {

    public static final String EXTRA_EMBEDDED_MODEL_PATH = "ru.yandex.speechkit.gui.embedded_model_path";
    public static final String EXTRA_ALLOW_PLATFORM_RECOGNIZER = "ru.yandex.speechkit.gui.allow_platform_recognizer";
    public static final String EXTRA_REQUEST_ID = "ru.yandex.speechkit.gui.request_id";
    public static final String EXTRA_NBEST_ENCODED = "ru.yandex.speechkit.gui.nbest_encoded";

    public static RecognizerActivityExtras create() {
        return new RecognizerActivityExtras();
    }

    @Override
    public String getEmbeddedModelPath(Intent intent) {
        // Returns null when the starting intent has no such extra.
        return intent.getStringExtra(EXTRA_EMBEDDED_MODEL_PATH);
    }

    @Override
    public void onInitConfigs(ConfigUtils configUtils, Intent intent) {
        // A missing extra means the platform recognizer is not allowed.
        configUtils.setPlatformRecognizerAllowed(intent.getBooleanExtra(EXTRA_ALLOW_PLATFORM_RECOGNIZER, false));
    }

    @Override
    public void onFinishWithResults(Recognition recognition, Intent data) {
        // Both values go into the caller-supplied result intent, so data must not be null.
        data.putExtra(EXTRA_REQUEST_ID, recognition.getRequestId());
        data.putExtra(EXTRA_NBEST_ENCODED, NBestEncoder.encode(recognition));
    }
}
