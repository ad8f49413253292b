/*
 * Answers app and device facts. App values come from the context held by the SpeechKit singleton,
 * device values from Build, locale and time zone from JVM defaults, and Bluetooth state from the
 * BluetoothConnector singleton. The context-based getters return "" rather than failing while no
 * context is held, and getAppType and getDeviceRevision return "" in every case.
 */
package ru.yandex.speechkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import ru.yandex.speechkit.internal.BluetoothConnector;
import ru.yandex.speechkit.internal.SKLog;

public class PlatformInfo {
    public String getAppDirectory() {
        Context context = SpeechKit.SpeechKitHolder.INSTANCE.getContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    public String getAppId() {
        Context context = SpeechKit.SpeechKitHolder.INSTANCE.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Falls back to "" both when no context is held and when the package manager gives no label.
     */
    public String getAppName() {
        Context context = SpeechKit.SpeechKitHolder.INSTANCE.getContext();
        String str = "";
        if (context == null) {
            return str;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence applicationLabel = context.getPackageManager().getApplicationLabel(applicationInfo);
        return applicationLabel != null ? String.valueOf(applicationLabel) : str;
    }

    public String getAppType() {
        return "";
    }

    /**
     * A NameNotFoundException is logged and "" returned, while a null versionName is passed back
     * as null.
     */
    public String getAppVersion() {
        Context context = SpeechKit.SpeechKitHolder.INSTANCE.getContext();
        String str = "";
        if (context == null) {
            return str;
        }
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SKLog.e(e.getMessage());
        }
        return str;
    }

    public String getBluetoothDeviceClass() {
        return BluetoothConnector.getInstance().getBluetoothDeviceClass();
    }

    public String getBluetoothDeviceName() {
        return BluetoothConnector.getInstance().getBluetoothDeviceName();
    }

    public String getDeviceManufacturer() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceRevision() {
        return "";
    }

    public String getFirmwareVersion() {
        return Build.HARDWARE;
    }

    /**
     * Locale.toString form, e.g. "en_US" with an underscore, unlike the hyphenated codes in
     * Language.
     */
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The ID, such as "Europe/Moscow", is read on each call, so a change to the default zone shows
     * up.
     */
    public String getOlsonDbTimezoneName() {
        return TimeZone.getDefault().getID();
    }

    public boolean isBluetoothScoConnected() {
        return BluetoothConnector.getInstance().isScoConnected();
    }
}
