/*
 * Drives one in-app update attempt: checkForUpdate fetches update info as a Task, whose success
 * listener either calls startUpdateFlow with a new InstallStateListener or reports false, while
 * its failure listener only reports "error". InstallStateListener, an inner class, shares this
 * manager's UpdateManager and reporter. On a terminal install status it unregisters itself,
 * reports the step and hands the outcome to the result callback. The activity passed in is the one
 * the update flow is started from.
 */
package ru.yandex.lannovo.widget.standalone;

import android.app.Activity;
import android.content.IntentSender;


import install.InstallState;
import install.InstallStateCallback;
import inappupdate.UpdateInfo;
import inappupdate.UpdateManager;
import inappupdate.UpdateManagerFactory;

import app.tasks.Task;
import report.bridge.LannovoReporter;

public final class InAppUpdateManager {

    private UpdateManager appUpdateManager;
    private LannovoReporter reporter;

    public InAppUpdateManager(Activity activity, LannovoReporter reporter) {
        this.activity = activity;
        this.reporter = reporter;
        appUpdateManager = UpdateManagerFactory.create(activity);
    }

    private Activity activity;

    UpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    final void reportState(String state) {
        reporter.reportInAppUpdateStep(state);
    }

    final void startUpdateFlow(UpdateInfo appUpdateInfo,
                               InstallStateListener installStateCallback) {
        // The listener is registered before the flow starts so no state change is missed. If
        // starting throws, the listener is removed, "error" is reported and the result callback
        // ends with false.
        try {
            reportState("show");
            appUpdateManager.registerListener(installStateCallback);
            appUpdateManager.startUpdate(appUpdateInfo, activity);
        } catch (IntentSender.SendIntentException e) {
            appUpdateManager.unregisterListener(installStateCallback);
            reportState("error");
            installStateCallback.callback.onResult(false);
        }
    }

    public final void checkForUpdate(UpdateResultCallback callback) {
        Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new UpdateSuccessListener(this, callback));
        appUpdateInfoTask.addOnFailureListener(new UpdateFailureListener(this));
    }

    interface UpdateResultCallback {
        void onResult(boolean hasSuccessfulUpdate);
    }

    final class InstallStateListener implements InstallStateCallback {

        private UpdateResultCallback callback;
        /**
         * started makes "start" be reported once per flow even if status 2 arrives repeatedly; it
         * is cleared on each terminal status.
         */
        private boolean started = false;

        public InstallStateListener(UpdateResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onStateUpdate(Object obj) {
            InstallState state = (InstallState) obj;
            // Each status is tested separately rather than with else: 5 reports "error" and 6
            // reports "cancel", both ending with false, while 4 reports "complete" and ends with
            // true; other statuses change nothing.
            if (state.getInstallStatus() == 2 && !started) {
                reportState("start");
                started = true;
            }
            if (state.getInstallStatus() == 5) {
                // Unregistering before the callback means no later status reaches this listener
                // after the result is delivered.
                appUpdateManager.unregisterListener(this);
                reportState("error");
                started = false;
                callback.onResult(false);
            }
            if (state.getInstallStatus() == 6) {
                appUpdateManager.unregisterListener(this);
                reportState("cancel");
                started = false;
                callback.onResult(false);
            }
            if (state.getInstallStatus() == 4) {
                appUpdateManager.unregisterListener(this);
                reportState("complete");
                started = false;
                callback.onResult(true);
            }
        }
    }
}
