/*
 * Performs one polling step after a pin request. It runs on the main looper after a retry delay,
 * asks AppWidgetManager for the provider's current widget ids, and either reports success or
 * schedules the next step through WidgetPinManager.pinWithRetry. The same RetryPolicy instance
 * travels with every step, so each step consumes one delay.
 */
package app.widget.pin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.pkginfo.ArrayUtils;

final class DelayedPinTask implements Runnable {
    
    final Context context;
    final String packageName;
    final String className;
    final PinResultCallback callback;
    final LauncherFlags flags;
    final RetryPolicy retryPolicy;
    final int[] appWidgetIds;

    DelayedPinTask(Context context, String packageName, String className, PinResultCallback callback, LauncherFlags flags, RetryPolicy retryPolicy, int[] appWidgetIds) {
        this.context = context;
        this.packageName = packageName;
        this.className = className;
        this.appWidgetIds = appWidgetIds;
        this.callback = callback;
        this.flags = flags;
        this.retryPolicy = retryPolicy;
    }
    
    @Override
    public void run() {
        ComponentName provider = new ComponentName(this.packageName, className);
        int[] ids = AppWidgetManager.getInstance(this.context).getAppWidgetIds(provider);
        // Combines the live ids with the ids captured at request time via ArrayUtils.intersect. A
        // non-empty result reports status 0, with requestUserConfirmation taken from the flags.
        // Otherwise another step is scheduled, or status 3 is sent once the policy is spent.
        int[] appWidgetIds = ArrayUtils.intersect(ids, this.appWidgetIds);
        if (!ArrayUtils.isEmpty(appWidgetIds)) {
            callback.onResult(this.packageName, className, 0, appWidgetIds, this.flags.requiresConfirmation());
        } else {
            WidgetPinManager.pinWithRetry(this.context, this.packageName, className, this.callback, this.flags, this.retryPolicy, this.appWidgetIds);
        }
    }
}
