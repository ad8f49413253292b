/*
 * Runnable that, when run, asks the handler's lazily created widget updater to refresh the battery
 * widgets using the stored context.
 */
package lannovo.widget.actions;

import android.content.Context;

final class BatteryUpdateTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;

    BatteryUpdateTask(WidgetActionHandler controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        controller.getWidgetController().updateBatteryWidgets(context);
    }
}
