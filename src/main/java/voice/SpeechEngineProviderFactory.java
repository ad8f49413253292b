package voice;

import androidx.annotation.Nullable;

import java.util.Collection;

import speech.SpeechEngine;

/**
 * Makes the speech engine provider from the engines set on the library builder.
 */
public class SpeechEngineProviderFactory {

    public SpeechEngineProvider create(@Nullable Collection<SpeechEngine> engines) {
        return new SpeechEngineProvider(engines);
    }
}
