/*
 * Static helpers that schedule or cancel a one-shot alarm delivering a broadcast to
 * WidgetExtEventsReceiver, plus abstract hooks for sending and clearing updates. Both helpers copy
 * the caller's intent, retarget it to that receiver and pass it to the same PendingIntent factory
 * call, so an intent with the same action is built identically in both. That is what lets
 * cancelAlarm address what scheduleAlarm set.
 */
package lannovo.widget.actions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import app.util2.PendingIntentFactory;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetExtEventsReceiver;

public abstract class WidgetAlarms {

    @SuppressWarnings("WeakerAccess")
    protected WidgetAlarms() {
    }

    public static void scheduleAlarm(@NonNull Context context, @NonNull Intent intent, long intervalMillis) {
        // The copy constructor leaves the caller's intent unchanged.
        intent = new Intent(intent).setClass(context, WidgetExtEventsReceiver.class);
        PendingIntent pending = PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        LannoVoFacade.getPluginCollection();
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; for example, an interval of 20000
        // fires about 20 seconds from now.
        long time = System.currentTimeMillis() + intervalMillis;
        // Allows the alarm to fire while the device is idle, although the system may still defer
        // it.
        AlarmManagerCompat.setAndAllowWhileIdle(am, AlarmManager.RTC, time, pending);
    }

    public static void cancelAlarm(@NonNull Context context, @NonNull Intent intent) {
        intent = new Intent(intent).setClass(context, WidgetExtEventsReceiver.class);
        PendingIntent pending = PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        ((AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE))
                .cancel(pending);
    }

    public abstract void sendUpdate(@NonNull final Context context, @NonNull final Intent intent, @NonNull Runnable onPendingRequest);

    public abstract void clearUpdates(@NonNull final Context context);
}
