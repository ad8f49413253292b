/*
 * Failure path of the update-info request: it only reports the "error" step and holds no result
 * callback to notify.
 */
package ru.yandex.lannovo.widget.standalone;

import app.tasks.OnFailureListener;

final class UpdateFailureListener implements OnFailureListener {
    final InAppUpdateManager manager;
    UpdateFailureListener(InAppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Exception e) {
        manager.reportState("error");
    }
}
