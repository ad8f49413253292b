/*
 * Exposes notification preferences through the IntentSink interface, reading flags and stored
 * values from NotificationPreferences and its synced preference store.
 */
package ru.yandex.lannovo.notification;

import app.searchbar.IntentSink;
import app.util2.ThemeUtils;
import ru.yandex.common.clid.SyncedPreferences;

public final class NotificationSettings implements IntentSink {

    private final NotificationPreferences settings;

    public NotificationSettings(NotificationPreferences settings) {
        this.settings = settings;
    }

    @Override
    public boolean isEnabled() {
        // getClass throws only if settings is null; otherwise every caller is told the feature is
        // enabled.
        settings.getClass();
        return true;
    }

    @Override
    public boolean isEnabledFor(String packageName) {
        return settings.isEnabledFor(packageName);
    }

    public boolean isAvailable() {
        return settings.isLockNotificationEnabled();
    }

    public String getBarStyle() {
        NotificationPreferences settings = this.settings;
        SyncedPreferences prefs = settings.getPrefs();
        settings.lifecycle.getClass();
        // An unset bar_style falls back to the button style mapped from squared. The lifecycle
        // getClass call throws only when that field is null.
        String buttonStyle = prefs.getString("bar_style", ThemeUtils.mapButtonStyle("squared"));
        return buttonStyle;
    }

    public boolean isAskForTurnOff() {
        NotificationPreferences settings = this.settings;
        SyncedPreferences prefs = settings.getPrefs();
        settings.lifecycle.getClass();
        // Defaults to false when the key has never been written.
        boolean askForTurnOff = prefs.getBoolean("ask_for_turn_off", false);
        return askForTurnOff;
    }
}
