package lannovo.settings;

import android.content.Context;

/**
 * Run once per PreferencesMigrator before the settings are first handed out: brings the settings
 * file to the current version (4, see LannoVoPreferences.setPrefsVersion). A file of an earlier
 * version holds no key that this version reads in another form, so only the version is written.
 */
final class SettingsMigration {
    private final Context context;

    SettingsMigration(Context context) {
        this.context = context;
    }

    void migrate(LannoVoPreferences preferences) {
        if (preferences.getPrefsVersion() < 4) {
            preferences.setPrefsVersion();
        }
    }
}
