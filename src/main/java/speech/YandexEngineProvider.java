package speech;

import android.content.Context;

import java.util.Set;

/**
 * A singleton engine that always reports itself available. It creates a new YandexSpeechAdapter
 * for each session from the tag and params. Its language map comes from the PermissionsProvider
 * base, and its required permissions are that map's key set.
 */
public final class YandexEngineProvider extends PermissionsProvider {
    /**
     * Volatile, so the unlocked first check sees a fully built instance. The check under sLock
     * prevents a duplicate instance.
     */
    private static volatile YandexEngineProvider sInstance = null;
    private static final Object sLock = new Object();

    private YandexEngineProvider() {}

    public static YandexEngineProvider getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new YandexEngineProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public final boolean isAvailable(final Context context) {
        return true;
    }

    @Override
    public final Set<String> getRequiredPermissions() {
        return getLanguages().keySet();
    }

    @Override
    public final RecognitionSession createSession(final Context context, final String tag, final RecognitionParams params) {
        return new YandexSpeechAdapter(tag, params);
    }
}
