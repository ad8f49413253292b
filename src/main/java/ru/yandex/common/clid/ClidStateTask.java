/*
 * Looks up whether the package is active in the service's clid storage and passes that flag, with
 * the stored action and extras, to showUpdateNotification. It then schedules the service stop. If
 * the lookup is interrupted, neither the notification nor the stop happens.
 */
package ru.yandex.common.clid;

import android.os.Bundle;

final class ClidStateTask implements Runnable {
    final String packageName;
    final ClidService service;
    final String action;
    final Bundle extras;

    ClidStateTask(ClidService service, String packageName, String action, Bundle extras) {
        super();
        this.service = service;
        this.packageName = packageName;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public final void run() {
        String packageName = this.packageName;
        ClidService service = this.service;
        try {
            boolean active = service.clidStorage.isApplicationActive(packageName);
            service.showUpdateNotification(this.action, this.extras, active);
            service.scheduleStop();
        }
        catch(InterruptedException e) {
        }
    }
}
