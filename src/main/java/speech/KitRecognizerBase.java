/*
 * A SpeechKit language configuration with a fixed modes array. Subclasses supply the Recognition
 * to report on completion and an OnlineRecognizer for a language, continuity flag and listener.
 */
package speech;

import ru.yandex.speechkit.Recognition;
import ru.yandex.speechkit.RecognizerListener;

abstract class KitRecognizerBase extends LocalizedSpeechAdapter.LanguageConfig<ru.yandex.speechkit.Language> {

    private static final int[] MODES = new int[]{7, 8};

    @Override
    protected final int[] getModes() {
        // Returns the same shared array on every call.
        return MODES;
    }

    protected abstract Recognition createRecognition();

    protected abstract ru.yandex.speechkit.OnlineRecognizer createRecognizer(
            ru.yandex.speechkit.Language language,
            boolean continuous,
            RecognizerListener listener);

}
