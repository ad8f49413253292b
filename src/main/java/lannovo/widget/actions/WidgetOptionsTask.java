/*
 * Runnable that passes one widget's id and its new options bundle to the widget updater; the
 * handler queues it for APPWIDGET_UPDATE_OPTIONS intents that carry both extras.
 */
package lannovo.widget.actions;

import android.content.Context;
import android.os.Bundle;

final class WidgetOptionsTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;
    final int widgetId;
    final Bundle options;

    WidgetOptionsTask(WidgetActionHandler controller, Context context, int widgetId, Bundle options) {
        this.controller = controller;
        this.context = context;
        this.widgetId = widgetId;
        this.options = options;
    }

    @Override
    public void run() {
        controller.getWidgetController().onOptionsChanged(context, widgetId, options);
    }
}
