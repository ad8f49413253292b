/*
 * Runs one clid-change job as a foreground service controlled by two actions. ACTION_START posts
 * an ongoing minimum-priority notification, enters the foreground and then hands the intent to the
 * ClidUriHandler created in onCreate. Tapping that notification sends CHANGE_CLID_FINISHED to
 * ChangeClidBroadcastReceiver, which answers with ACTION_STOP. ACTION_STOP leaves the foreground,
 * disables this component and stops the service. Each path returns START_NOT_STICKY, so the system
 * does not recreate the service after killing it.
 */
package ru.yandex.common.clid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.yandex.widget.R;

import ru.yandex.searchlib.LannoVoFacade;
import app.util2.PendingIntentFactory;

public class ChangeClidService extends Service {
    public static final int defaultState;

    /**
     * Assigned in onCreate, which the system runs before any onStartCommand, so it is set whenever
     * a command is handled.
     */
    @NonNull
    private ClidUriHandler clidHandler;

    public ChangeClidService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through startService and
        // startForegroundService.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        clidHandler = new ClidUriHandler(getApplicationContext());
    }

    @Override
    public final int onStartCommand(@Nullable Intent intent, int flags, int id) {
        super.onStartCommand(intent, flags, id);
        LannoVoFacade.handleIntent(intent);

        // A null intent or one without an action does nothing; the service is left running without
        // a notification.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        switch (action) {
            case ACTION_START:
                // Explicit component, so the broadcast reaches only ChangeClidBroadcastReceiver,
                // which turns it into ACTION_STOP.
                Intent broadcastReceiverIntent = new Intent(ACTION_CHANGE_CLID_FINISHED)
                        .setComponent(new ComponentName(getApplicationContext(), ChangeClidBroadcastReceiver.class))
                        .putExtra(EXTRA_STOP_FROM, ACTION_STOP_FROM_NOTIFICATION);
                PendingIntent pendingIntent = PendingIntentFactory.getBroadcastPendingIntent(getApplicationContext(), broadcastReceiverIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                Notification notification;
                // API 26 and later require a channel for the notification; creating it again with
                // the same id on each start does not add a duplicate channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final String channelId = NOTIFICATION_CHANNEL_ID;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId,
                            getString(R.string.lannovo_retail_clidding_notification_title),
                            NotificationManager.IMPORTANCE_MIN);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel);

                    notification = new Notification.Builder(getApplicationContext(), channelId)
                            .setSmallIcon(R.drawable.lannovo_change_clid_notification_icon)
                            .setContentTitle(getString(R.string.lannovo_retail_clidding_notification_title))
                            .setContentText(getString(R.string.lannovo_retail_clidding_notification_text))
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .setPriority(Notification.PRIORITY_MIN)
                            .setCategory(Notification.CATEGORY_STATUS)
                            .setGroup(NOTIFICATION_GROUP_ID)
                            .build();
                } else {
                    // Below API 26 there are no channels, so the builder is made without a channel
                    // id.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
                    notificationBuilder.setSmallIcon(R.drawable.lannovo_change_clid_notification_icon);
                    notificationBuilder.setContentTitle(getString(R.string.lannovo_retail_clidding_notification_title));
                    notificationBuilder.setContentText(getString(R.string.lannovo_retail_clidding_notification_text));
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setOngoing(true);
                    notificationBuilder.setPriority(Notification.PRIORITY_MIN);
                    notificationBuilder.setCategory(Notification.CATEGORY_STATUS);
                    notificationBuilder.setGroup(NOTIFICATION_GROUP_ID);
                    notification = notificationBuilder.build();
                }
                // Must come soon after a start through startForegroundService, as the receiver
                // does on API 26 and later, or the system ends the app; it precedes the clid
                // processing so that work cannot delay it.
                startForeground(NOTIFICATION_ID, notification);

                // The intent still carries the data URI and extras that the receiver copied from
                // the original CHANGE_CLID broadcast.
                clidHandler.processClidIntent(intent);
                break;
            case ACTION_STOP:
                intent.getStringExtra(EXTRA_STOP_FROM);

                // Passing true also removes the ongoing notification posted on start.
                stopForeground(true);

                Context context = getApplicationContext();

                // Undoes the enable done by the receiver; a failure is ignored so stopSelf still
                // runs.
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, ChangeClidService.class);
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } catch (RuntimeException ignored) {
                }

                stopSelf();
                break;
        }

        return START_NOT_STICKY;
    }

    /**
     * Records where a stop request came from: the receiver's stop intent uses the broadcast value
     * and the notification's pending intent uses the notification value.
     */
    static final String EXTRA_STOP_FROM = "ru.yandex.common.clid.ChangeClidService.extra.STOP_FROM";

    static final String ACTION_STOP_FROM_BROADCAST = "STOP_FROM_BROADCAST";
    private static final String ACTION_STOP_FROM_NOTIFICATION = "STOP_FROM_NOTIFICATION";

    static final String ACTION_START = "ru.yandex.common.clid.ChangeClidService.action.START";

    private static final String NOTIFICATION_CHANNEL_ID = "lannovo_clidding_channel_id";
    private static final String NOTIFICATION_GROUP_ID = "lannovo_clidding_group_id";

    static final String ACTION_STOP = "ru.yandex.common.clid.ChangeClidService.action.STOP";

    static final String ACTION_CHANGE_CLID_FINISHED = "com.yandex.clid.action.CHANGE_CLID_FINISHED";

    /**
     * A fixed id, so each start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 18534791;

    static {
        defaultState = 0;
    }
}
