/*
 * Extends the widget action handler so that three actions (PREFS_CHANGED,
 * APPWIDGET_UPDATE_OPTIONS, UPDATE_BATTERY) also reschedule the battery update job. handleIntent
 * wraps the caller's runnable in a BatteryRunnable and hands it to the base handler, which decides
 * when it runs. The wrapper first runs the original runnable, then picks a polling interval from
 * the current battery state and passes it to WidgetJobService.
 */
package lannovo.widget.actions;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import ru.yandex.lannovo.widget.ext.WidgetJobService;

import ru.yandex.lannovo.widget.ext.BatteryUtils;
import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUtils;

@TargetApi(21)
public final class Api21ActionHandler extends WidgetActionHandler {

    private static final class BatteryRunnable implements Runnable {

        @NonNull
        private final Context appContext;

        @Nullable
        private final Runnable delegate;

        BatteryRunnable(@NonNull Context context, @Nullable Runnable runnable) {
            // Keeps the application context, so the waiting runnable holds no component context.
            this.appContext = context.getApplicationContext();
            this.delegate = runnable;
        }

        @Override
        public final void run() {
            Runnable runnable = this.delegate;
            if (runnable != null) {
                runnable.run();
            }
            Context context = this.appContext;
            // Reschedules only when WidgetPreferences.hasElementInAny is true for the ids of all
            // current widgets; otherwise the job is left as it is.
            if (WidgetPreferences.hasElementInAny(context, WidgetUtils.getAllWidgetIds(context))) {
                // Passing a null receiver returns the sticky BATTERY_CHANGED broadcast without
                // registering anything.
                BatteryUtils.BatteryStatus fromIntent = BatteryUtils.BatteryStatus.fromIntent(context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")));
                long j = BatteryUtils.NORMAL_INTERVAL;
                // Charging wins over low battery: a plugged-in device at 5% still gets
                // CHARGING_INTERVAL.
                if (fromIntent.isPlugged()) {
                    j = BatteryUtils.CHARGING_INTERVAL;
                } else if (BatteryUtils.isLowBattery(fromIntent)) {
                    j = BatteryUtils.LOW_BATTERY_INTERVAL;
                }
                WidgetJobService.scheduleBatteryUpdate(context, j);
            }
        }
    }

    protected Api21ActionHandler() {
        super("[SL:WidgetActionHandlerApi21]");
    }

    @Override
    public final boolean handleIntent(@NonNull Context context, @NonNull Intent intent, @Nullable Runnable runnable) {
        String action = intent.getAction();
        // Without an action, false is returned and the base handler is not called.
        if (action == null) {
            return false;
        }
        switch (action) {
            case "ru.yandex.lannovo.widget.PREFS_CHANGED":
            case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS":
            case "ru.yandex.lannovo.widget.UPDATE_BATTERY":
                // refresh the battery update schedule after the original work has run
                runnable = new BatteryRunnable(context, runnable);
                break;
            default:
                break;
        }
        return super.handleIntent(context, intent, runnable);
    }
}
