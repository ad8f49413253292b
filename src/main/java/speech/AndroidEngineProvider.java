/*
 * Exposes the platform speech recognizer as a singleton engine. The engine counts as available
 * when some installed activity answers the recognize-speech intent. Each session is a new
 * GoogleSpeechAdapter bound to the given language tag. Languages and required permissions both
 * come from one static map, filled once in the static initializer.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The language map holds only the RECORD_AUDIO_PERMISSION pair. The shared mutable map is returned
 * directly, and getRequiredPermissions() is a live view of its keys.
 */
public final class AndroidEngineProvider extends RecordAudioPermission {
    /**
     * Being volatile lets the unlocked first check in getInstance see a fully built instance. The
     * second check under sLock stops two racing threads from each creating one.
     */
    private static volatile AndroidEngineProvider sInstance = null;
    private static final Object sLock = new Object();

    private static final LinkedHashMap<String, Integer> languages = new LinkedHashMap<>(1);
    static {
        languages.put(RECORD_AUDIO_PERMISSION.first, RECORD_AUDIO_PERMISSION.second);
    }

    private AndroidEngineProvider() {}

    public static AndroidEngineProvider getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AndroidEngineProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public final boolean isAvailable(final Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Flags 0 adds no extra match filtering. An empty list means no activity handles the
        // intent, so the engine reports itself unavailable.
        List list = context.getPackageManager().queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    @Override
    public final Map<String, Integer> getLanguages() {
        return languages;
    }

    @Override
    public final Set<String> getRequiredPermissions() {
        return getLanguages().keySet();
    }

    @Override
    public final RecognitionSession createSession(final Context context, final String tag, final RecognitionParams params) {
        // params is ignored here. Only the tag reaches the adapter, where it becomes the
        // EXTRA_LANGUAGE value.
        return new GoogleSpeechAdapter(context, tag);
    }
}
