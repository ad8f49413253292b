/*
 * Runs SettingsMigration on the wrapped preferences lazily, at most once per instance, before any
 * caller gets them. getPreferences uses double-checked locking on the volatile flag, so concurrent
 * first calls migrate only once and later calls skip the lock.
 */
package lannovo.settings;

import android.content.Context;

public final class PreferencesMigrator {
    private volatile boolean initialized;
    private final boolean isFirstRun;
    private final Context context;
    private final LannoVoPreferences preferences;

    public PreferencesMigrator(Context context, LannoVoPreferences pref) {
        super();
        this.initialized = false;
        this.context = context;
        this.preferences = pref;
        // Read in the constructor, before any migration can run, so it reflects the version stored
        // at construction time.
        this.isFirstRun = pref.getPrefsVersion() == 0;
    }

    public final boolean needsMigration() {
        // Calling getPreferences first makes sure migration has run before the startup marker is
        // checked.
        return this.getPreferences().isFirstStartup() && this.isFirstRun;
    }

    public final LannoVoPreferences getPreferences() {
        if(!this.initialized) {
            synchronized(this) {
                if(!this.initialized) {
                    new SettingsMigration(this.context).migrate(this.preferences);
                    this.initialized = true;
                }
            }
        }
        return this.preferences;
    }
}
