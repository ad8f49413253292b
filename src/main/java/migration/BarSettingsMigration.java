package migration;

import ru.yandex.lannovo.notification.NotificationPreferences;

/**
 * Step of NotificationPresenter.updateSettings that folds bar settings of earlier stores into the
 * pending editor, after the legacy notification-enabled flag. The only legacy bar value this
 * version knows is that flag, which the presenter folds itself, so apply adds no edits and the
 * presenter's single commit carries the flag alone.
 */
public final class BarSettingsMigration {
    private final NotificationPreferences settings;

    public BarSettingsMigration(NotificationPreferences settings) {
        this.settings = settings;
    }

    public void apply(NotificationPreferences.PreferencesEditor editor) {
    }
}
