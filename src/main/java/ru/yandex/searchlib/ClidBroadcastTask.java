package ru.yandex.searchlib;

import android.app.Application;

import ru.yandex.common.clid.ClidBroadcastReceiver;
import lannovo.settings.PreferencesMigrator;
import lannovo.settings.LannoVoPreferences;
import stats.EventReporter;

/**
 * Announces a new install and/or a version update to clid receivers and reports each as a stats
 * event.
 */
final class ClidBroadcastTask implements Runnable {
    final IntentSink lannoVo;

    ClidBroadcastTask(IntentSink lannoVo) {
        this.lannoVo = lannoVo;
    }

    @Override
    public final void run() {
        IntentSink lib = this.lannoVo;
        PreferencesMigrator migrator = lib.preferencesMigrator;
        LannoVoPreferences preferences = migrator.getPreferences();
        boolean install = migrator.isNewInstall();
        Application application = lib.application;
        EventReporter stats = lib.eventReporter;

        // Install and update are checked one after the other, not as alternatives, so both
        // branches can run in one call.
        if (install) {
            ClidBroadcastReceiver.notifyAppInstalled(application);
            // The version is saved only after the broadcast in each branch.
            preferences.saveVersion();
            stats.getClass();
            stats.reportEvent("lannovo_install", EventReporter.createParams(0));
        }

        if (preferences.isUpdated()) {
            ClidBroadcastReceiver.notifyAppUpdated(application);
            preferences.saveVersion();
            stats.getClass();
            stats.reportEvent("lannovo_update", EventReporter.createParams(0));
        }
    }
}
