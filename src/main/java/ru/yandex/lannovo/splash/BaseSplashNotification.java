/*
 * Base for splash listeners that, on each event, record the current time and this app's package
 * name in the notification preferences editor, under the type id the subclass returns.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;

import androidx.annotation.NonNull;

import ru.yandex.lannovo.notification.NotificationPreferences;

/*package*/ abstract class BaseSplashNotification implements SplashListener {

    @NonNull
    protected final Context appContext;

    protected BaseSplashNotification(@NonNull final Context context) {
        // The application context is kept instead of the passed one, so a listener that outlives
        // an activity does not hold on to that activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onEvent(@NonNull final NotificationPreferences.PreferencesEditor preferencesEditor) {
        final int id = getNotificationType();
        preferencesEditor.putSplashScreenTime(id, System.currentTimeMillis());
        preferencesEditor.putStatusPackage(id, appContext.getPackageName());
    }

    protected abstract int getNotificationType();

}
