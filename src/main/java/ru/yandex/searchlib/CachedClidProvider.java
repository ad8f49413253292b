package ru.yandex.searchlib;

import app.prefs.BaseInfo;
import app.delegate.DelegatingInfo;
import lannovo.settings.PreferencesMigrator;

/**
 * Serves the uuid stored in preferences, read once on first use. Without a stored one it falls
 * back to the wrapped BaseInfo's.
 */
final class CachedClidProvider extends DelegatingInfo {
    private final Object cacheLock = new Object();
    private volatile String cachedClid = null;
    private volatile boolean loaded = false;
    private final PreferencesMigrator clidState;

    CachedClidProvider(BaseInfo base, PreferencesMigrator clidState) {
        super(base);
        this.clidState = clidState;
    }

    @Override
    public final String getDeviceUuid() {
        // Double-checked read on volatile fields. cachedClid is written before loaded, so a reader
        // that sees loaded as true also sees the clid. Later preference changes are not picked up.
        if (!loaded) {
            synchronized (cacheLock) {
                if (!loaded) {
                    cachedClid = clidState.getPreferences().getUuid();
                    loaded = true;
                }
            }
        }
        String cached = cachedClid;
        // A null stored uuid falls back to the base uuid on every call.
        return cached == null ? super.getDeviceUuid() : cached;
    }
}
