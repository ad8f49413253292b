/*
 * Starts UpdateStatusService under Robolectric with a START intent and checks the foreground
 * notification it posts: its id, channel, title and small icon. It then reads that channel back
 * from NotificationManager and checks its name, low importance, lack of sound and group. A second
 * start command with a STOP intent goes to the same running instance, which must stop itself and
 * leave the foreground state.
 */
package ru.yandex.lannovo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yandex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

/** The "updating data" foreground notification of UpdateStatusService, on its own silent channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateStatusServiceTest {
    /**
     * These are the intent actions whose start commands the test expects to behave differently.
     * They are sent verbatim, so they must equal the strings the service compares against.
     */
    private static final String START = "ru.yandex.lannovo.informers.UpdateForegroundService.action.START";
    private static final String STOP = "ru.yandex.lannovo.informers.UpdateForegroundService.action.STOP";

    @Test
    public void startShowsForegroundNotificationAndStopRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // create() runs onCreate, and startCommand(0, 1) delivers the START intent with flags 0
        // and start id 1. Nothing idles the looper afterwards, so the foreground notification must
        // already exist when this returns.
        ServiceController<UpdateStatusService> controller = Robolectric.buildService(UpdateStatusService.class,
                new Intent(START)).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(controller.get());

        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        // This is the exact id the service passes to startForeground; changing it in the service
        // breaks this check.
        assertEquals(18534792, shadow.getLastForegroundNotificationId());
        assertEquals("lannovo_channel_update_status", notification.getChannelId());
        assertEquals(context.getString(R.string.lannovo_update_data_notification_text),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.lannovo_update_data_icon, notification.getSmallIcon().getResId());

        // The channel is read from the system NotificationManager rather than from the
        // notification, which confirms the service registered it. If it had not,
        // getNotificationChannel gives null and the next line fails.
        NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("lannovo_channel_update_status");
        assertEquals(context.getString(R.string.lannovo_update_data_channel_title), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(channel.getSound());
        assertEquals("lannovo_channel_group", channel.getGroup());

        // withIntent swaps the intent on the same controller, so the STOP reaches the instance the
        // shadow wraps; start id 2 follows the first command.
        controller.withIntent(new Intent(STOP)).startCommand(0, 2);
        // Both checks are needed: the service must end itself and also drop its foreground state.
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
    }
}
