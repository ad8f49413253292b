/*
 * Receives update info and, when its availability code is 2, stores new_app_available=true in the
 * default shared preferences; other codes leave the preference unchanged.
 */
package app.update;

import android.content.Context;
import android.preference.PreferenceManager;

import app.tasks.OnSuccessListener;

import inappupdate.UpdateInfo;

final class NewAppAvailableListener implements OnSuccessListener {
    final Context context;

    @Override
    public final void onSuccess(Object result) {
        UpdateInfo info = (UpdateInfo) result;
        int availability = info.updateAvailability();
        if (availability == 2) {
            // apply writes asynchronously, and the flag is only ever set to true here.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("new_app_available", true).apply();
        }
    }

    NewAppAvailableListener(Context context) {
        this.context = context;
    }
}
