/*
 * Keeps a repeating alarm that starts WidgetService with the battery-update action, and chooses
 * its period from the charging state. startListening schedules the alarm and registers a receiver
 * for power connect, disconnect, low and okay events. Each of those events reschedules the alarm
 * at a matching period and requests an immediate battery update. As a screen listener, turning the
 * screen on reschedules the alarm and sends an update, and turning it off cancels the alarm; both
 * happen only between startListening and stopListening. The registered flag is the state shared by
 * all these paths.
 */
package ru.yandex.lannovo.widget.ext;

import lannovo.widget.actions.WidgetActionStarters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.TimeUnit;

import app.util2.PendingIntentFactory;
import ru.yandex.searchlib.LannoVoFacade;

final class BatteryUpdateScheduler implements ScreenStateReceiver.ScreenListener {

    /**
     * The power events that change how often the battery is polled.
     */
    private static final IntentFilter POWER_FILTER = new IntentFilter();

    static {
        POWER_FILTER.addAction(Intent.ACTION_POWER_CONNECTED);
        POWER_FILTER.addAction(Intent.ACTION_POWER_DISCONNECTED);
        POWER_FILTER.addAction(Intent.ACTION_BATTERY_LOW);
        POWER_FILTER.addAction(Intent.ACTION_BATTERY_OKAY);
    }

    /**
     * Passed to registerReceiver with a null receiver, which registers nothing and returns the
     * last sticky battery-changed intent, or null if there is none.
     */
    private static final IntentFilter BATTERY_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * True between startListening and stopListening. It is volatile because onScreenStateChanged
     * reads it without holding the lock.
     */
    private volatile boolean registered = false;

    private final PowerActionReceiver receiver = new PowerActionReceiver();

    @Override
    public final void onScreenStateChanged(
            final Context context,
            final boolean screenOn
    ) {
        // Screen events that arrive before startListening, or after stopListening, leave the alarm
        // alone.
        if (!registered) {
            return;
        }
        final Context appCtx = context;
        if (screenOn) {
            boolean charging = false;
            final Intent status = appCtx.registerReceiver(null, BATTERY_FILTER);
            if (status != null) {
                int val = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Only CHARGING or FULL count as charging; any other status, including the -1
                // default for a missing extra, gives NORMAL_INTERVAL (2 minutes) instead of
                // CHARGING_INTERVAL (1 minute).
                charging = val == BatteryManager.BATTERY_STATUS_CHARGING ||
                        val == BatteryManager.BATTERY_STATUS_FULL;
            }
            scheduleBatteryAlarm(
                    appCtx, charging ? BatteryUtils.CHARGING_INTERVAL : BatteryUtils.NORMAL_INTERVAL
            );
            // Sends an update right away, so the widget is not stale until the first alarm fires.
            WidgetActionStarters.send(appCtx, "ru.yandex.lannovo.widget.UPDATE_BATTERY");
        } else {
            ((AlarmManager)appCtx.getSystemService(Context.ALARM_SERVICE))
                    .cancel(PendingIntentFactory.getServicePendingIntent(
                            appCtx.getApplicationContext(),
                            new Intent(appCtx, WidgetService.class)
                                    .setAction("ru.yandex.lannovo.widget.UPDATE_BATTERY"),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    ));
        }
    }

    /**
     * Synchronized with stopListening. A second call while registered does nothing, so the alarm
     * and the receiver are set up only once.
     */
    synchronized void startListening(final Context context) {
        if (registered) {
            return;
        }
        registered = true;

        boolean charging = false;
        final Intent status = context.registerReceiver(null, BATTERY_FILTER);
        if (status != null) {
            int val = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = val == BatteryManager.BATTERY_STATUS_CHARGING ||
                    val == BatteryManager.BATTERY_STATUS_FULL;
        }
        scheduleBatteryAlarm(
                context, charging ? BatteryUtils.CHARGING_INTERVAL : BatteryUtils.NORMAL_INTERVAL
        );

        // Registered on the application context so the receiver is not tied to the caller's
        // context. A failure is swallowed, and registered still stays true.
        try {
            context.getApplicationContext().registerReceiver(receiver, POWER_FILTER);
        } catch (final Exception e) {
            // ignored
        }
    }

    /**
     * The alarm is cancelled even when not registered, so an alarm left over from an earlier run
     * is also cleared.
     */
    synchronized void stopListening(final Context context) {
        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
                .cancel(PendingIntentFactory.getServicePendingIntent(
                        context.getApplicationContext(),
                        new Intent(context, WidgetService.class)
                                .setAction("ru.yandex.lannovo.widget.UPDATE_BATTERY"),
                        PendingIntent.FLAG_UPDATE_CURRENT
                ));
        if (!registered) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (final Exception e) {
            // ignored
        }
        // Reset even if unregisterReceiver threw, so a later startListening can register again.
        registered = false;
    }

    /**
     * Static nested class, so it holds no reference to the scheduler; it relies only on the static
     * handleAction.
     */
    private static final class PowerActionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The intent goes to LannoVoFacade before the null check, so that call also receives
            // null intents.
            LannoVoFacade.handleIntent(intent);
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            // Any action other than the four power events is ignored.
            if (
                    !(
                            Intent.ACTION_POWER_CONNECTED.equals(action) ||
                                    Intent.ACTION_POWER_DISCONNECTED.equals(action) ||
                                    Intent.ACTION_BATTERY_LOW.equals(action) ||
                                    Intent.ACTION_BATTERY_OKAY.equals(action)
                    )
                    ) {
                return;
            }

            handleAction(context.getApplicationContext(), action);
        }
    }

    /**
     * Maps a power action to a new alarm period: connected gives 1 minute, disconnected 2 minutes,
     * and low battery 5 minutes. Battery okay reads the sticky status again and picks 1 or 2
     * minutes from it. Any other action keeps the current alarm, but an update request is still
     * sent.
     */
    static void handleAction(final Context context, final String action) {
        long interval;
        switch (action) {
            case Intent.ACTION_POWER_CONNECTED:
                interval = BatteryUtils.CHARGING_INTERVAL;
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                interval = BatteryUtils.NORMAL_INTERVAL;
                break;
            case Intent.ACTION_BATTERY_LOW:
                interval = BatteryUtils.LOW_BATTERY_INTERVAL;
                break;
            case Intent.ACTION_BATTERY_OKAY:
                boolean charging = false;
                final Intent status = context.registerReceiver(null, BATTERY_FILTER);
                if (status != null) {
                    int val = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    charging = val == BatteryManager.BATTERY_STATUS_CHARGING ||
                            val == BatteryManager.BATTERY_STATUS_FULL;
                }
                interval = charging ? BatteryUtils.CHARGING_INTERVAL : BatteryUtils.NORMAL_INTERVAL;
                break;
            default:
                // -1 marks "do not reschedule".
                interval = -1;
                break;
        }

        if (interval != -1) {
            scheduleBatteryAlarm(context, interval);
        }
        WidgetActionStarters.send(context, "ru.yandex.lannovo.widget.UPDATE_BATTERY");
    }

    /**
     * Because the PendingIntent matches the existing one, setting the alarm replaces any earlier
     * alarm rather than adding a second one. RTC with start time "now" makes the first delivery
     * due at once, and it does not wake a sleeping device.
     */
    private static void scheduleBatteryAlarm(final Context context, final long interval) {
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final long time = System.currentTimeMillis();
        final PendingIntent pendingIntent = PendingIntentFactory.getServicePendingIntent(
                context.getApplicationContext(),
                new Intent(context, WidgetService.class)
                        .setAction("ru.yandex.lannovo.widget.UPDATE_BATTERY"),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        try {
            alarmManager.setRepeating(
                    AlarmManager.RTC,
                    time,
                    interval,
                    pendingIntent
            );
        } catch (final SecurityException e) {
            // If the alarm cannot be set, the error is only logged, and the caller continues as if
            // it had been scheduled.
            LannoVoFacade.getStatistics().logError(e.getMessage(), e);
        }
        TimeUnit.MILLISECONDS.toMinutes(interval);
    }
}
