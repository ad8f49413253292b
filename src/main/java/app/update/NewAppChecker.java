/*
 * Runs an update check from lifecycle callbacks: onStop asks the update manager for update info at
 * most once every seven days and hands the result to NewAppAvailableListener. The time of each
 * check is kept in the default shared preferences under last_new_app_check_time.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import app.prefs.Lifecycle;
import app.util.IntentHelper;

import inappupdate.UpdateManagerFactory;

public final class NewAppChecker implements Lifecycle {
    private static final long checkIntervalMillis = TimeUnit.DAYS.toMillis(7L);

    private Context context;
    private IntentHelper tracker;

    public NewAppChecker(Application ctx) {
        context = ctx;
        tracker = new IntentHelper();
    }

    @Override
    public final void onStart() {
        tracker.getClass();
    }

    @Override
    public final void onStop() {
        tracker.getClass();
        // Asks for an available update at most once per check interval
        long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("last_new_app_check_time", 0);
        long currentTime = System.currentTimeMillis();
        // With no stored time the default 0 lets the first check run at once. The time is saved
        // before the request, so a failed request still waits a full interval; for example, after
        // a check at T the next one is allowed at T plus 604800000 ms.
        if (lastCheckTime + checkIntervalMillis <= currentTime) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("last_new_app_check_time", System.currentTimeMillis()).apply();
            UpdateManagerFactory.create(context).getAppUpdateInfo()
                    .addOnSuccessListener(new NewAppAvailableListener(context));
        }
    }
}
