package ru.yandex.common.clid;

import android.os.Bundle;

import java.util.Set;

import ru.yandex.searchlib.LannoVoFacade;

/**
 * Runnable wrapper that forwards the preferences name, bundle and target packages to
 * ClidSyncManager.notifyPreferencesChanged.
 */
final class SettingsSyncTask implements Runnable {
    final ClidSyncManager manager;
    final String preferences;
    final Bundle bundle;
    final Set packages;

    SettingsSyncTask(ClidSyncManager manager, String preferences, Bundle bundle, Set packages) {
        super();
        this.manager = manager;
        this.preferences = preferences;
        this.bundle = bundle;
        this.packages = packages;
    }

    @Override
    public final void run() {
        Bundle bundle = this.bundle;
        try {
            this.manager.notifyPreferencesChanged(this.preferences, bundle, this.packages);
        }
        catch(ArrayIndexOutOfBoundsException | OutOfMemoryError e) {
            LannoVoFacade.reportError(new RuntimeException("Exception when sync common settings, bundle size=" + bundle.size(), e));
        }
    }
}
