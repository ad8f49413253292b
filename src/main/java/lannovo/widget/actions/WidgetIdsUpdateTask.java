/*
 * Runnable that tells the widget updater an update has started for the given ids; the handler
 * queues it after arming the cancel alarm or after a forced sync.
 */
package lannovo.widget.actions;

import android.content.Context;

final class WidgetIdsUpdateTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;
    final int[] widgetIds;

    WidgetIdsUpdateTask(WidgetActionHandler controller, Context context, int[] widgetIds) {
        this.controller = controller;
        this.context = context;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        controller.getWidgetController().notifyUpdateStarted(context, widgetIds);
    }
}
