/*
 * Adds battery job bookkeeping to the widget provider: the base work runs first, then the battery
 * update job is cancelled once no widget needs it, or requested again when the affected widgets
 * do.
 */
package lannovo.widget.actions;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import androidx.annotation.NonNull;
import ru.yandex.lannovo.widget.ext.WidgetJobService;

import ru.yandex.lannovo.widget.ext.WidgetPreferences;
import ru.yandex.lannovo.widget.ext.WidgetUtils;

@TargetApi(21)
public final class Api21WidgetProvider extends WidgetProviderBase {
    @Override
    public final void removeWidgets(@NonNull Context context, @NonNull int[] ids) {
        super.removeWidgets(context, ids);
        // Checked after super has cleared the removed widgets' preferences.
        if (!WidgetPreferences.hasElementInAny(context, WidgetUtils.getAllWidgetIds(context))) {
            WidgetJobService.cancelBatteryUpdate(context);
        }
    }

    @Override
    public final void onDisabled(@NonNull Context context, @NonNull Class<? extends AppWidgetProvider> providerClass) {
        super.onDisabled(context, providerClass);
        // Cancels without the preference check used in removeWidgets.
        WidgetJobService.cancelBatteryUpdate(context);
    }

    @Override
    public final void requestUpdate(@NonNull Context context, @NonNull int[] ids) {
        super.requestUpdate(context, ids);
        // Only the ids passed in are tested here, not every widget.
        if (WidgetPreferences.hasElementInAny(context, ids)) {
            WidgetActionStarters.send(context, "ru.yandex.lannovo.widget.UPDATE_BATTERY");
        }
    }

    @Override
    public final void requestRefresh(@NonNull Context context, @NonNull int[] ids) {
        super.requestRefresh(context, ids);
        if (WidgetPreferences.hasElementInAny(context, ids)) {
            WidgetActionStarters.send(context, "ru.yandex.lannovo.widget.UPDATE_BATTERY");
        }
    }
}
