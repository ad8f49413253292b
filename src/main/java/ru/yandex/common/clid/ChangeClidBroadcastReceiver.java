/*
 * Turns two broadcasts into start and stop commands for ChangeClidService. Every intent first goes
 * to LannoVoFacade.handleIntent. CHANGE_CLID enables the service component, then starts the
 * service with ACTION_START, carrying the incoming data URI and extras. CHANGE_CLID_FINISHED,
 * which the service's notification sends back here, becomes ACTION_STOP, and the service then
 * disables its own component again.
 */
package ru.yandex.common.clid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import ru.yandex.searchlib.LannoVoFacade;

public class ChangeClidBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        LannoVoFacade.handleIntent(intent);

        final String action = intent.getAction();
        // A null or empty action stops here, before the switch needs a non-null string.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "com.yandex.clid.action.CHANGE_CLID":
                context.getPackageName();
                boolean enabledServices = false;
                // The component is enabled here and disabled by the service on ACTION_STOP; if
                // enabling throws, enabledServices stays false and the service is not started.
                try {
                    PackageManager pm = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, ChangeClidService.class);
                    pm.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    enabledServices = true;
                } catch (RuntimeException ignored) {
                }

                if (enabledServices) {
                    Intent service = new Intent(context.getApplicationContext(), ChangeClidService.class)
                            .setAction(ChangeClidService.ACTION_START)
                            .setData(intent.getData())
                            .putExtras(intent);

                    // On API 26 and later it is started as a foreground service; the service meets
                    // that by calling startForeground in its ACTION_START branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        androidx.core.content.ContextCompat.startForegroundService(context, service);
                    } else {
                        context.startService(service);
                    }
                }
                break;
            case ChangeClidService.ACTION_CHANGE_CLID_FINISHED:
                // The stop request marks its origin as the broadcast, even though the notification
                // that triggered it tagged its own intent as coming from the notification.
                context.startService(new Intent(context.getApplicationContext(), ChangeClidService.class)
                        .setAction(ChangeClidService.ACTION_STOP)
                        .putExtra(ChangeClidService.EXTRA_STOP_FROM, ChangeClidService.ACTION_STOP_FROM_BROADCAST));
                break;
        }

    }
}
