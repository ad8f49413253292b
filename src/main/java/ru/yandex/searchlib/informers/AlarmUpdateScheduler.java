/*
 * Schedules informer refreshes through AlarmManager by firing a PendingIntent that starts
 * InformerDataUpdateService with the update action and a false force flag. init, isActive and
 * schedule each rebuild the same service intent, so all three address one PendingIntent: init
 * cancels it, isActive probes for it, and schedule arms it as a one-shot exact alarm. setEnabled
 * skips the alarm and starts the service right away with the caller's force flag. A null
 * PendingIntent from the factory is reported as a statistics event and not used.
 */
package ru.yandex.searchlib.informers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.SearchWidgetHost;
import app.util2.PendingIntentFactory;
import app.util2.WidgetState;

final class AlarmUpdateScheduler implements SearchWidgetHost {
    @Override
    public final void init(Application application) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntentFactory.getServicePendingIntent(application,
                new Intent(application, InformerDataUpdateService.class)
                        .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                        .putExtra(InformerDataUpdateService.EXTRA_FORCE, false),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
        if (pendingIntent != null) {
            // Cancelling removes any alarm armed by schedule, because that alarm was set with an
            // identical intent; PendingIntent matching ignores extras anyway.
            alarmManager.cancel(pendingIntent);
        } else {
            LannoVoFacade.getStatistics().reportEvent("failed_cancel_alarm", null);
        }
    }

    @Override
    public final boolean isActive(Context context) {
        PendingIntent pendingIntent = PendingIntentFactory.getServicePendingIntent(context,
                new Intent(context, InformerDataUpdateService.class)
                        .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                        .putExtra(InformerDataUpdateService.EXTRA_FORCE, false),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE
        );
        // FLAG_NO_CREATE asks only for an existing matching PendingIntent, so a non-null result is
        // taken to mean an alarm intent is still outstanding.
        return pendingIntent != null;
    }

    @Override
    public final void schedule(Context context, long delayMs) {
        // state 0 means no network connection
        if (WidgetState.getState(context) == WidgetState.STATE_NONE) {
            // With no connection the bar data is flagged invalid, and the alarm is still armed
            // below.
            LannoVoFacade.getPreferences().getPreferences().getBarPreferences().setDataInvalid(true);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntentFactory.getServicePendingIntent(context,
                new Intent(context, InformerDataUpdateService.class)
                        .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                        .putExtra(InformerDataUpdateService.EXTRA_FORCE, false),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
        if (pendingIntent != null) {
            // RTC uses wall-clock time and does not wake a sleeping device, so the alarm may fire
            // at the next wake-up; delayMs 60000 targets one minute after now.
            AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC, System.currentTimeMillis() + delayMs, pendingIntent);
        } else {
            LannoVoFacade.getStatistics().reportEvent("failed_set_alarm", null);
        }
    }

    @Override
    public final void setEnabled(Context context, boolean force) {
        // Starts the service at once, bypassing AlarmManager, and passes the caller's force flag
        // instead of the false one used for alarms.
        context.startService(new Intent(context, InformerDataUpdateService.class)
                .setAction(InformerDataUpdateService.ACTION_UPDATE_INFORMERS)
                .putExtra(InformerDataUpdateService.EXTRA_FORCE, force));
    }
}
