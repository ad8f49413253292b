/*
 * Shared enable, disable, removal and update handling for widget providers. Enabling a provider
 * class records it once, reports it and may schedule a delayed standby bucket check. Disabling
 * reports, removes the record and clears all pending updates through the process starter. Update
 * and refresh both send one APPWIDGET_UPDATE for the given ids.
 */
package lannovo.widget.actions;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;


import java.util.concurrent.TimeUnit;

import app.util2.DeviceUtils;
import app.util2.SearchAppUtils;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.NextAlarmReceiver;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import widget.events.WidgetStatsReporter;

public abstract class WidgetProviderBase {
    public static final int NO_FLAGS = 0;
    /**
     * 20 seconds, that is 20000 ms, the delay of the standby bucket alarm.
     */
    private static final long UPDATE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(20L);

    public void onDisabled(@NonNull Context context, @NonNull Class<? extends AppWidgetProvider> providerClass) {
        new WidgetStatsReporter(LannoVoFacade.getStatistics(), LannoVoFacade.getClidConfig()).reportEnableChanged(false, providerClass);
        SearchAppUtils.setComponentEnabled(context, NextAlarmReceiver.class, false);
        WidgetPreferences.removeProvider(context.getApplicationContext(), providerClass);
        LannoVoFacade.checkAndNotify();
        // Clearing goes through the starter, so it matches the path updates were sent on.
        WidgetActionStarters.getStarter(context).clearUpdates(context);
    }

    public void onEnabled(@NonNull Context context, @NonNull Class<? extends AppWidgetProvider> providerClass) {
        // The block runs only while WidgetPreferences has no enabled record for the class, so
        // repeat calls skip it.
        if (!WidgetPreferences.isProviderEnabled(context, providerClass)) {
            WidgetPreferences.saveProviderEnabled(context, providerClass);
            if (DeviceUtils.getAppStandbyBucket(context) > 10) {
                WidgetAlarms starter = WidgetActionStarters.getStarter(context);
                starter.scheduleAlarm(context, new Intent("ru.yandex.lannovo.widget.UPDATE_STANDBY_BUCKET"), UPDATE_DELAY_MILLIS);
            }
            new WidgetStatsReporter(LannoVoFacade.getStatistics(), LannoVoFacade.getClidConfig()).reportEnableChanged(true, providerClass);
        }
        // The receiver is enabled on every call, first or not.
        SearchAppUtils.setComponentEnabled(context, NextAlarmReceiver.class, true);
    }

    public void removeWidgets(@NonNull Context context, @NonNull int[] ids) {
        for (int i : ids) {
            // An empty array does nothing.
            WidgetPreferences.clearWidget(context, i);
        }
    }

    public void requestUpdate(@NonNull Context context, @NonNull int[] ids) {
        WidgetActionStarters.send(context, new Intent("ru.yandex.lannovo.widget.APPWIDGET_UPDATE").putExtra("appWidgetIds", ids));
    }

    public void requestRefresh(@NonNull Context context, @NonNull int[] ids) {
        // Sends the same intent as requestUpdate.
        WidgetActionStarters.send(context, new Intent("ru.yandex.lannovo.widget.APPWIDGET_UPDATE").putExtra("appWidgetIds", ids));
    }
}
