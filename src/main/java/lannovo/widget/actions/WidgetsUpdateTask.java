/*
 * Runnable that asks the widget updater to redraw the given widgets; it is queued after a widget's
 * preferences change or for a non-empty update broadcast.
 */
package lannovo.widget.actions;

import android.content.Context;

final class WidgetsUpdateTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;
    final int[] widgetIds;

    WidgetsUpdateTask(WidgetActionHandler controller, Context context, int[] widgetIds) {
        this.controller = controller;
        this.context = context;
        this.widgetIds = widgetIds;
    }

    @Override
    public void run() {
        controller.getWidgetController().updateWidgets(context, widgetIds);
    }
}
