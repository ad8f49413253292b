/*
 * Sends the app-internal broadcasts that announce an informer update has finished or been
 * cancelled. Before each broadcast, when notifications are enabled, a notification update is
 * scheduled with the default show parameters. setPackage limits delivery to receivers in this
 * app's own package.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;
import android.content.Intent;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationStrategy;
import ru.yandex.lannovo.notification.NotificationUtils;

final class InformerBroadcasts {

    public static final String ACTION_INFORMERS_UPDATE_CANCELLED =
            "ru.yandex.lannovo.informers.INFORMERS_UPDATE_CANCELLED";
    public static final String ACTION_INFORMERS_UPDATED =
            "ru.yandex.lannovo.informers.INFORMERS_UPDATED";

    static void sendCancelledBroadcast(Context context) {
        if (LannoVoFacade.getNotifications().isEnabled()) {
            NotificationUtils.scheduleUpdate(context, NotificationStrategy.ShowParams.DEFAULT, false);
        }
        context.sendBroadcast(new Intent(ACTION_INFORMERS_UPDATE_CANCELLED)
                .setPackage(context.getPackageName()));
    }

    static void sendUpdatedBroadcast(Context context) {
        if (LannoVoFacade.getNotifications().isEnabled()) {
            NotificationUtils.scheduleUpdate(context, NotificationStrategy.ShowParams.DEFAULT, false);
        }
        context.sendBroadcast(new Intent(ACTION_INFORMERS_UPDATED)
                .setPackage(context.getPackageName()));
    }
}
