package voice;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import speech.SpeechEngine;

/**
 * Picks the speech engine for voice search: the first of the configured engines, in the order the
 * app gave them, that is available on this device.
 */
public class SpeechEngineProvider implements VoiceAvailability {

    private final List<SpeechEngine> engines;
    private volatile boolean buttonShown;

    public SpeechEngineProvider(@Nullable Collection<SpeechEngine> engines) {
        this.engines = engines == null ? Collections.<SpeechEngine>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(engines));
    }

    @Nullable
    public SpeechEngine getEngine(Context context) {
        for (SpeechEngine engine : engines) {
            if (engine.isAvailable(context)) {
                return engine;
            }
        }
        return null;
    }

    @Override
    public boolean isAvailable(Context context) {
        return getEngine(context) != null;
    }

    @Override
    public void onButtonShown() {
        buttonShown = true;
    }

    public boolean wasButtonShown() {
        return buttonShown;
    }
}
