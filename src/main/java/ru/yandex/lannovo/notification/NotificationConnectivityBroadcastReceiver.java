/*
 * Schedules a default notification update on connectivity broadcasts, but only when the network is
 * up and notifications are enabled. setEnabled turns this receiver's manifest component on or off
 * through PackageManager, so it only gets broadcasts while enabled.
 * NotificationController.showNotification enables it after posting the bar.
 */
package ru.yandex.lannovo.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import app.util2.SearchAppUtils;

import java.util.List;

import ru.yandex.searchlib.LannoVoFacade;

public class NotificationConnectivityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The facade is called before the null check, so it also sees null intents.
        LannoVoFacade.handleIntent(intent);

        if (intent == null) {
            return;
        }

        Log.d("[SL:NotifConnReceiver]", "Connectivity change");

        // EXTRA_NO_CONNECTIVITY is true only when all networks are down. A missing extra counts as
        // connected.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            boolean enabled = LannoVoFacade.getNotifications().isNotificationEnabled();

            if (enabled) {
                NotificationUtils.scheduleUpdate(context, NotificationStrategy.ShowParams.DEFAULT, false);
            }
        }
    }

    /**
     * Looks up the receiver including disabled components. If it is not declared,
     * NameNotFoundException is swallowed and nothing changes. Other lookup errors are reported,
     * and nothing changes either, because activityInfo stays null.
     */
    public static void setEnabled(Context context, boolean enabled) {
        ComponentName widgetComponent = new ComponentName(context, NotificationConnectivityBroadcastReceiver.class);

        PackageManager pm = context.getPackageManager();

        ActivityInfo activityInfo = null;

        try {
            activityInfo = pm.getReceiverInfo(widgetComponent, PackageManager.GET_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (Exception e) {
            LannoVoFacade.getStatistics().reportError("Exception in NotificationConnectivityBroadcastReceiver.setEnabled()", e);
        }

        if (activityInfo != null) {
            List searchAppPackages = SearchAppUtils.SEARCH_APP_PACKAGES;
            int state = enabled
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            try {
                // DONT_KILL_APP keeps the app process running when the component state changes.
                // Failures are reported rather than thrown.
                pm.setComponentEnabledSetting(widgetComponent, state, PackageManager.DONT_KILL_APP);
            } catch (Throwable e) {
                LannoVoFacade.reportError(e);
            }
        }
    }
}
