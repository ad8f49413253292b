/*
 * Splash listener that records time and package name under notification type 2, the id
 * WidgetSplashPresenter also writes status codes to.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;

import androidx.annotation.NonNull;

final class WidgetNotificationProvider extends BaseSplashNotification {

    WidgetNotificationProvider(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected final int getNotificationType() {
        return 2;
    }
}
