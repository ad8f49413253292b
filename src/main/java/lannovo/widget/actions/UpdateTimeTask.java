/*
 * Runnable that, when run, asks the handler's lazily created widget updater to refresh the time
 * widgets for the stored context.
 */
package lannovo.widget.actions;

import android.content.Context;

final class UpdateTimeTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;

    UpdateTimeTask(WidgetActionHandler controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        controller.getWidgetController().updateTimeWidgets(context);
    }
}
