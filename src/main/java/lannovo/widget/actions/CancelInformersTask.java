/*
 * Runnable that, when run, asks the handler's lazily created widget updater to cancel informer
 * updates for the stored context.
 */
package lannovo.widget.actions;

import android.content.Context;

final class CancelInformersTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;

    CancelInformersTask(WidgetActionHandler controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        controller.getWidgetController().cancelUpdates(context);
    }
}
