/*
 * Gathers application, device, screen, locale, location and time-zone details through static
 * methods, each reading Android or JDK state at call time. The name, version and location helpers
 * return fallback values instead of failing.
 */
package ru.yandex.speechkit.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;
import java.util.TimeZone;

import ru.yandex.speechkit.LocationProvider;
import ru.yandex.speechkit.SpeechKit;

class PlatformInfoHelper
{
    public static String getAppName(Context context)
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(applicationInfo);
        // An empty string is returned when the package manager gives no label.
        return label == null ? "" : String.valueOf(label);
    }

    public static String getAppVersion(Context context)
    {
        // The version stays empty if the package lookup throws; if the lookup succeeds,
        // versionName is returned as is, even if it is null.
        String version = "";
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            SKLog.e(e.getMessage());
        }
        return version;
    }

    public static String getAppId(Context context)
    {
        return context.getPackageName();
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer()
    {
        return Build.BRAND;
    }

    public static String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static int[] getScreenMetrics(Context context)
    {
        // Fills metrics from the default display and returns {width, height} in pixels for the
        // current orientation; for example, a 1080 by 1920 portrait screen gives {1080, 1920}.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(metrics);
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static String getLocale()
    {
        // Locale.toString gives forms such as en_US.
        return Locale.getDefault().toString();
    }

    public static double[] getLocation(final Context context) {
        // The location comes from the provider registered on the SpeechKit singleton, not from the
        // context argument. The result is {latitude, longitude}, falling back to {0, 0} when there
        // is no provider or no location.
        final LocationProvider locationProvider = SpeechKit.getInstance().getLocationProvider();
        if (locationProvider != null) {
            final Location location = locationProvider.getLocation();
            if (location != null) {
                return new double[]{location.getLatitude(), location.getLongitude()};
            }
        }
        return new double[]{0, 0};
    }

    public static String getAppDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getOlsonDbTimezoneName() {
        // Returns a tz database ID such as America/New_York.
        return TimeZone.getDefault().getID();
    }
}
