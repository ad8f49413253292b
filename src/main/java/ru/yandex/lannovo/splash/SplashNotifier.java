/*
 * Shows notifications through NotificationUtils using the application context; dismissNotification
 * shows the default notification rather than cancelling it.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;

import ru.yandex.lannovo.notification.NotificationUtils;

final class SplashNotifier {

    private final Context appContext;

    SplashNotifier(Context context) {
        appContext = context.getApplicationContext();
    }

    final void dismissNotification() {
        NotificationUtils.showDefault(appContext);
    }

    final void showNotification(String text) {
        NotificationUtils.showWithText(appContext, text);
    }
}
