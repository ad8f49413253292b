/*
 * Turns the NOTIFICATION_START broadcast into ShowParams, carrying the package name and two
 * boolean extras, and schedules a notification update. Other actions are ignored.
 */
package ru.yandex.lannovo.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.yandex.searchlib.LannoVoFacade;

public class NotificationStartBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;
    @Override
    public final void onReceive(Context context, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        if ("ru.yandex.lannovo.notification.action.NOTIFICATION_START".equals(intent.getAction())) {
            NotificationStrategy.ShowParams.ShowParamsBuilder showParamsBuilder =
                    new NotificationStrategy.ShowParams.ShowParamsBuilder();
            showParamsBuilder.setPackageName(context.getPackageName());
            showParamsBuilder.setUpdatePreferences(intent.getBooleanExtra("update_preferences", false));
            // Both extras default to false when missing.
            showParamsBuilder.setForceUpdate(intent.getBooleanExtra("force_update_notification", false));

            // The scheduling call gets the application context, not the receiver's short-lived
            // context.
            Context appContext = context.getApplicationContext();

            NotificationUtils.scheduleUpdate(appContext, showParamsBuilder.build(), false);
        }
    }
}
