/*
 * Handler variant that sends a check-battery-watcher request to the widget service for preference
 * changes, option changes, widget updates and battery updates, and then runs the shared dispatch.
 * A null action returns false before the base handler is reached, so in that case onPendingAction
 * is never run.
 */
package lannovo.widget.actions;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public final class WidgetActionHandlerApi15 extends WidgetActionHandler {

    protected WidgetActionHandlerApi15() {
        super("[SL:WidgetActionHandlerApi15]");
    }

    @Override
    public final boolean handleIntent(@NonNull Context context, @NonNull Intent intent, @Nullable Runnable onPendingAction) {
        String action = intent.getAction();
        if (action == null) {
            return false;
        }
        switch (action) {
            case "ru.yandex.lannovo.widget.PREFS_CHANGED":
            case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE_OPTIONS":
            case "ru.yandex.lannovo.widget.APPWIDGET_UPDATE":
            case "ru.yandex.lannovo.widget.UPDATE_BATTERY":
                // Ask the widget service to check the battery watcher
                WidgetActionStarters.send(context, "ru.yandex.lannovo.widget.ext.WidgetService.action.CHECK_BATTERY_WATCHER");
                break;
        }
        // Every non-null action, including the four above, still goes through the base dispatch
        // after the service request.
        return super.handleIntent(context, intent, onPendingAction);
    }
}
