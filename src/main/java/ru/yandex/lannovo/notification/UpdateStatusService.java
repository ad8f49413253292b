/*
 * Keeps itself in the foreground with a status notification. It calls showForegroundNotification
 * from onCreate and again on the START action. The STOP action, and any other non-null action,
 * removes the foreground notification and stops the service. Each stop path swallows errors from
 * stopForeground and still calls stopSelf.
 */
package ru.yandex.lannovo.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.yandex.widget.R;

import app.searchbar.BarNotificationBuilder;

public class UpdateStatusService extends Service {
    /**
     * A plain Binder with no interface; binding only keeps a connection to the service.
     */
    private final Binder binder = new Binder();

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        showForegroundNotification();
    }

    @Override
    public final void onDestroy() {
        try {
            // Errors are ignored, and stopSelf still runs in the finally block.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Exception ignored) {

        } finally {
            stopSelf();
        }

        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String action = null;

        if (intent != null) {
            action = intent.getAction();
        }

        // A null intent or null action does nothing, so the service keeps running.
        if (action != null) {
            switch (action) {
                case "ru.yandex.lannovo.informers.UpdateForegroundService.action.START":
                    showForegroundNotification();
                    break;

                // STOP and any unrecognised action share the stop path.
                case "ru.yandex.lannovo.informers.UpdateForegroundService.action.STOP":
                default:
                    try {
                        stopForeground(STOP_FOREGROUND_REMOVE);
                    } catch (Exception ignored) {

                    } finally {
                        stopSelf();
                    }
                    break;
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {

        // false means onRebind will not be called when clients bind again.
        return false;
    }

    private void showForegroundNotification() {
        try {
            String channelName = getString(R.string.lannovo_update_data_channel_title);
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 26+ the notification goes to the "lannovo_channel_update_status" channel,
            // named with a localized title. Older levels use the same builder classes as
            // NotificationController.
            BarNotificationBuilder notificationBuilder = sdkInt >= 26
                    ? new ChannelNotificationBuilder(this, "lannovo_channel_update_status", channelName)
                    : sdkInt >= 23 ? new LegacyNotificationBuilder(this) : new CompatNotificationBuilder(this);
            // Id 18534792 differs from the bar notification's id, so the two do not replace each
            // other.
            startForeground(
                    18534792,
                    notificationBuilder
                            .setTitle(getString(R.string.lannovo_update_data_notification_text))
                            .setSmallIcon(R.drawable.lannovo_update_data_icon)
                            .setOngoing()
                            .clearGroup()
                            .setVisible(false)
                            .build());

        } catch (Exception e) {
            // If building or starting the foreground notification fails, the service stops itself
            // instead of running without one.
            try {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } catch (Exception ignored) {

            } finally {
                stopSelf();
            }
        }
    }
}
