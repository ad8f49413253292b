/*
 * Runnable that passes the intent's whole extras bundle to the widget updater, which then updates
 * widgets according to that bundle; the handler queues it only when the extras are non-null.
 */
package lannovo.widget.actions;

import android.content.Context;
import android.os.Bundle;

final class SpecificInformersTask implements Runnable {
    final WidgetActionHandler controller;
    final Context context;
    final Bundle extras;

    SpecificInformersTask(WidgetActionHandler controller, Context context, Bundle extras) {
        this.controller = controller;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public void run() {
        controller.getWidgetController().updateSpecificWidgets(context, extras);
    }
}
