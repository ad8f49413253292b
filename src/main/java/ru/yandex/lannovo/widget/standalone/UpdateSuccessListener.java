/*
 * Success path of the update-info request: starts the update flow only when an update is available
 * and allowed, and otherwise reports false at once.
 */
package ru.yandex.lannovo.widget.standalone;

import inappupdate.UpdateInfo;
import app.tasks.OnSuccessListener;

final class UpdateSuccessListener implements OnSuccessListener {
    final InAppUpdateManager manager;
    final InAppUpdateManager.UpdateResultCallback callback;

    UpdateSuccessListener(InAppUpdateManager manager,
                          InAppUpdateManager.UpdateResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        UpdateInfo appUpdateInfo = (UpdateInfo) obj;
        // 2: an update is available
        if (appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.isUpdateAllowed()) {
            InAppUpdateManager.UpdateResultCallback updateResultCallback = callback;
            manager.startUpdateFlow(appUpdateInfo, manager.new InstallStateListener(updateResultCallback));
        } else {
            callback.onResult(false);
        }

        // release runs on both branches, after startUpdateFlow has returned, so the flow has
        // already been started with this info.
        appUpdateInfo.release();
    }
}
