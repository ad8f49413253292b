/*
 * One-shot refresh of widgets flagged in "widget_update_prefs". For each module it builds a key
 * from the provider class name and calls the lifecycle hook; when that key is true it clears the
 * flag and broadcasts an APPWIDGET_UPDATE to the provider with all of its widget ids.
 */
package widget.standalone;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

public final class RoundedCornersUpdater implements Runnable {

    public final Context context;
    public final WidgetLifecycleListener hooks;
    public final List modules;

    @Override
    public void run() {
        Context context = this.context;
        SharedPreferences prefs = context.getSharedPreferences("widget_update_prefs", Context.MODE_PRIVATE);
        List modules = this.modules;
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = modules.size(); i < size; i++) {
            WidgetConfiguration widget = ((WidgetModule) modules.get(i)).getWidgetInfo();
            // The key is per provider class, so modules sharing a provider share one flag.
            String key = "use_rounded_corners_design-" + widget.getProviderClass().getName();
            // Called once for each module on every run, whether or not the flag is set.
            hooks.onEnabled();

            boolean enabled = prefs.getBoolean(key, false);
            if (enabled) {
                // Cleared before broadcasting so that the refresh happens only once per setting of
                // the flag; apply writes asynchronously.
                prefs.edit()
                        .putBoolean(key, false)
                        .apply();
                int[] widgetIds = widget.getWidgetIds(context);
                Intent intent = new Intent(context, widget.getProviderClass())
                        .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                context.sendBroadcast(intent);
            }
        }
    }

    public RoundedCornersUpdater(Application context, WidgetLifecycleListener hooks, List modules) {
        this.context = context;
        this.hooks = hooks;
        this.modules = modules;
    }
}
