/*
 * Reports install and update events for the published library instance. run() reads the
 * preferences migrator from it. When migration is needed, it broadcasts an app install, stores the
 * startup version and reports lannovo_install. Separately, when the stored startup version has
 * changed, it broadcasts an update, stores the version again and reports lannovo_update.
 */
package ru.yandex.searchlib;

import android.app.Application;

import ru.yandex.common.clid.ClidBroadcastReceiver;
import lannovo.settings.PreferencesMigrator;
import lannovo.settings.LannoVoPreferences;
import widget.events.EventReporter;

final class ClidBroadcastTask implements Runnable {
    final BaseLannoVo2 lannoVo;

    ClidBroadcastTask(BaseLannoVo2 lannoVo) {
        this.lannoVo = lannoVo;
    }

    @Override
    public final void run() {
        BaseLannoVo2 lib = this.lannoVo;
        PreferencesMigrator migrator = lib.notificationsSettings;
        LannoVoPreferences preferences = migrator.getPreferences();
        boolean install = migrator.needsMigration();
        Application application = lib.app;
        EventReporter stats = lib.eventReporter;

        // The install branch stores the startup version before the update check below runs, so
        // that check sees the value just written.
        if (install) {
            ClidBroadcastReceiver.notifyAppInstalled(application);
            preferences.setStartupVersion();
            // getClass() throws NullPointerException if the reporter is null, before any event is
            // reported.
            stats.getClass();
            stats.reportEvent("lannovo_install", EventReporter.createParams(0));
        }

        if (preferences.isStartupVersionChanged()) {
            ClidBroadcastReceiver.notifyAppUpdated(application);
            preferences.setStartupVersion();
            stats.getClass();
            stats.reportEvent("lannovo_update", EventReporter.createParams(0));
        }
    }
}
