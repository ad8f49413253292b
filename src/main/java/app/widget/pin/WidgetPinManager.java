/*
 * Public entry point for asking the home screen to add a widget. requestPinWidget validates the
 * provider, picks the first strategy whose isSupported passes, stops early when the widget already
 * exists, and asks the strategy to send the request. It then either reports at once or polls
 * AppWidgetManager through pinWithRetry and DelayedPinTask. Results reach the PinResultCallback on
 * the main thread as status codes 0 to 4.
 */
package app.widget.pin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pkginfo.ArrayUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class WidgetPinManager {

    public static final int LAUNCH_MODE_DEFAULT = 0;
    
    /**
     * Built once in the static block. List order is priority, because findStrategy returns the
     * first match.
     */
    private static final ArrayList<LauncherStrategy> strategies;
    
    static {
        strategies = new ArrayList<>(8);
        // Launcher-specific strategies come first and the platform API strategy comes last. A
        // device whose default launcher matches one of them uses that intent even when
        // requestPinAppWidget is available.
        strategies.add(new TctLauncherStrategy());
        strategies.add(new AsusLauncherStrategy());
        strategies.add(new LenovoLauncherStrategy());
        strategies.add(new Launcher3ExternalStrategy());
        strategies.add(new Launcher3InstallStrategy());
        strategies.add(new Launcher2InstallStrategy());
        strategies.add(new BindWidgetStrategy());
        strategies.add(new SamsungInstallStrategy());
        strategies.add(new PinAppWidgetStrategy());
    }

    /**
     * The callback may fire after this method returns, once polling ends. retryPolicy is consumed
     * along the way, so each call needs a fresh one, for example from
     * RetryPolicies.createRetryPolicy.
     */
    public static void requestPinWidget(@NonNull Context context, @NonNull String packageName, @NonNull String className, int spanX, int spanY, int sizeX, int sizeY, @NonNull PinResultCallback callback, @NonNull RetryPolicy retryPolicy) {
        ComponentName component = new ComponentName(packageName, className);
        // A provider that is not a registered receiver reports status 3 before any launcher is
        // probed.
        try {
            context.getPackageManager()
                    .getReceiverInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            notifyCallback(callback, packageName, className, 3, null);
            return;
        }
        Intent intent = new Intent()
                .setAction("android.intent.action.MAIN")
                .addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            ComponentName defaultLauncher = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            String.format(Locale.US, "Default launcher %s was found", defaultLauncher.flattenToString());
        }
        // No matching strategy gives status 2; the same search backs isPinSupported.
        LauncherStrategy strategy = findStrategy(context);
        if (strategy == null) {
            notifyCallback(callback, packageName, className, 2, null);
            return;
        }
        LauncherFlags flags = strategy.getFlags();
        // Existing widgets of this provider short-circuit with status 1 and their ids, so no
        // duplicate request is sent.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(component);
        if (!ArrayUtils.isEmpty(appWidgetIds)) {
            notifyCallback(callback, packageName, className, 1, appWidgetIds);
            return;
        }
        boolean success = strategy.requestPin(context, packageName, className, spanX, spanY, sizeX, sizeY);
        if (!success) {
            notifyCallback(callback, packageName, className, 3, null);
            return;
        }
        // With skip-direct-pin set, status 4 is reported without checking for the widget.
        // Otherwise polling decides between 0 and 3.
        if (flags.skipsDirectPin()) {
            notifyCallback(callback, packageName, className, 4, null);
        } else {
            pinWithRetry(context, packageName, className, callback, flags, retryPolicy, appWidgetIds);
        }
    }
    
    static void pinWithRetry(@NonNull Context context, @NonNull String packageName, @NonNull String className, @NonNull PinResultCallback callback, @NonNull LauncherFlags flags, @NonNull RetryPolicy retryPolicy, @Nullable int[] appWidgetIds) {
        // Each call spends one delay. With the default policy, checks run 250 ms after the request
        // and 2000 ms after the first check, and status 3 follows when the second finds nothing.
        // Posting to the main looper makes DelayedPinTask call the callback on the main thread.
        if (retryPolicy.hasNext()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedPinTask(context, packageName, className, callback, flags, retryPolicy, appWidgetIds), retryPolicy.nextDelay());
        } else {
            notifyCallback(callback, packageName, className, 3, null);
        }
    }
    
    /**
     * Calls isSupported on each strategy in list order, which can mean several package manager
     * queries per lookup.
     */
    @Nullable
    private static LauncherStrategy findStrategy(@NonNull Context context) {
        for (LauncherStrategy item : strategies) {
            if (item.isSupported(context)) {
                return item;
            }
        }
        return null;
    }
    
    public static boolean isPinSupported(@NonNull Context context) {
        return findStrategy(context) != null;
    }
    
    /**
     * Calls the callback inline when already on the main thread, and otherwise posts a
     * CallbackTask there. requestUserConfirmation is false on this path.
     */
    private static void notifyCallback(@NonNull PinResultCallback callback, @NonNull String packageName, @NonNull String className, int resultCode, @Nullable int[] appWidgetIds) {
        Looper mainLooper = Looper.getMainLooper();
        boolean onMainThread = Thread.currentThread() == mainLooper.getThread();
        if (onMainThread) {
            callback.onResult(packageName, className, resultCode, appWidgetIds, false);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new CallbackTask(callback, packageName, className, resultCode, appWidgetIds));
        }
    }
}
