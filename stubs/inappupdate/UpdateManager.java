package inappupdate;

import android.app.Activity;
import android.content.IntentSender;

import java.util.ArrayList;
import java.util.List;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import install.InstallState;
import install.InstallStateCallback;

/**
 * Stand-in for the Play in-app update library (no store here): it always answers that no update
 * is available, and an update flow started anyway ends cancelled (install status 6).
 */
public final class UpdateManager {

    private static final int STATUS_CANCELLED = 6;

    private final List<InstallStateCallback> callbacks = new ArrayList<>();

    UpdateManager() {
    }

    public Task getAppUpdateInfo() {
        final TaskCompletionSource<UpdateInfo> source = new TaskCompletionSource<>();
        source.setResult(new UpdateInfo(UpdateInfo.UPDATE_NOT_AVAILABLE, false));
        return source.getTask();
    }

    public synchronized void registerListener(InstallStateCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void unregisterListener(InstallStateCallback callback) {
        callbacks.remove(callback);
    }

    public void startUpdate(UpdateInfo info, Activity activity) throws IntentSender.SendIntentException {
        final List<InstallStateCallback> current;
        synchronized (this) {
            current = new ArrayList<>(callbacks);
        }
        for (InstallStateCallback callback : current) {
            callback.onStateUpdate(new InstallState(STATUS_CANCELLED));
        }
    }
}
