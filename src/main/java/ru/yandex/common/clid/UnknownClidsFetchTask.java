/*
 * Per-package step of syncUnknownClids: binds to the package's remote clid service with a
 * ClidFetchConnection that later fetches the clids and releases the connection. When bindService
 * returns false, no callback will arrive, so the task clears the package in the store and
 * decrements pendingBinds itself.
 */
package ru.yandex.common.clid;

import android.content.Context;

import widget.events.EventReporter;

final class UnknownClidsFetchTask implements Runnable {
    final ClidSyncManager manager;
    final String packageName;

    @Override
    public final void run() {
        ClidSyncManager manager = this.manager;
        manager.context.getPackageName();
        EventReporter settings = manager.settings;
        Context context = manager.context;
        String packageName = this.packageName;
        ClidSyncManager.ClidFetchConnection connection = new ClidSyncManager.ClidFetchConnection(context, packageName, settings);
        // On a successful bind, decrementing the counter is left to the connection's release path.
        if(context.bindService(ClidService.createRemoteServiceIntent(packageName, settings, "GetUnknownClids"), connection, 1)) {
            return;
        }

        manager.store.clearApplication(packageName);
        ClidSyncManager.pendingBinds.decrementAndGet();
    }

    UnknownClidsFetchTask(ClidSyncManager manager, String packageName) {
        super();
        this.manager = manager;
        this.packageName = packageName;
    }
}
