/*
 * Reacts to two system broadcasts, boot completed and locale changed, by building ShowParams and
 * scheduling a notification update. Every other action returns without scheduling anything. After
 * a reboot the params are marked as after-reboot. After a locale change the bar data is marked
 * invalid and the update is forced.
 */
package ru.yandex.lannovo.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util2.AppUtils;
import app.util2.WidgetState;

import ru.yandex.searchlib.LannoVoFacade;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The facade sees every intent, including a null one, before the checks below.
        LannoVoFacade.handleIntent(intent);

        context.getPackageName();

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        NotificationStrategy.ShowParams.ShowParamsBuilder showParamsBuilder =
                new NotificationStrategy.ShowParams.ShowParamsBuilder();

        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                // Records the reboot with NotificationIntents before the update is scheduled.
                NotificationIntents.onReboot();
                LannoVoFacade.getViewState();
                showParamsBuilder.setAfterReboot();
                break;
            case Intent.ACTION_LOCALE_CHANGED:
                AppUtils.getLocale(context).getLanguage();
                // Marks the cached bar data as invalid so it is reloaded in the new language. When
                // WidgetState mode is 1, the legacy initialisation also runs.
                LannoVoFacade.getPreferences().getPreferences().getBarPreferences().setDataInvalid(true);
                if (WidgetState.getMode(context) == 1) {
                    LannoVoFacade.ensureLegacyInit();
                }
                showParamsBuilder.setForceUpdate(true);
                break;
            default:
                // Only the two actions above reach scheduleUpdate.
                return;
        }

        NotificationUtils.scheduleUpdate(context, showParamsBuilder.build(), false);
    }
}
