/*
 * Reads device characteristics for reporting: the app standby bucket (raw, defaulted or named),
 * vendor ROM detection and version via getprop, and display metrics packed into a JSON string. All
 * bucket helpers build on getRawAppStandbyBucket, whose -1 sentinel means no bucket could be read.
 * getMiuiVersion and getDeviceInfoJson both go through getRomVersion, which depends on the cached
 * isMiui check.
 */
package app.util2;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    /**
     * Build.DEVICE values excluded from MIUI detection even when the manufacturer is Xiaomi. They
     * are matched against the lower-cased device name, so the entries must stay lower case.
     */
    private static final String[] SPROUT_DEVICES = new String[]{
            "tissot_sprout", "jasmine_sprout", "daisy_sprout", "laurel_sprout"
    };

    /**
     * Returns -1 below Android 9, where buckets do not exist. It also returns -1 when the service
     * lookup or the call throws for any reason, including a null manager.
     */
    public static int getRawAppStandbyBucket(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                final UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                return usm.getAppStandbyBucket();
            } catch (Exception ignored) { }
        }
        return -1;
    }

    /**
     * The app standby bucket, with ACTIVE (10) where the platform has no buckets (before Android 9)
     * or the call fails.
     */
    public static int getAppStandbyBucket(@NonNull final Context context) {
        final int bucket = getRawAppStandbyBucket(context);
        return bucket == -1 ? 10 : bucket;
    }

    /**
     * The MIUI version name (e.g. "V12"), null off MIUI.
     */
    @Nullable
    public static String getMiuiVersion() {
        return isMiui() ? getRomVersion() : null;
    }

    /**
     * Maps the raw value to a label, with -1 becoming "unsupported". Any value outside the listed
     * constants still gets a name, e.g. 45 gives "unknown_45".
     */
    @NonNull
    public static String getAppStandbyBucketName(@NonNull final Context context) {
        final int bucket = getRawAppStandbyBucket(context);
        switch (bucket) {
            case -1: return "unsupported";
            case 5: return "exempted";
            case 10: return "active";
            case 20: return "working_set";
            case 30: return "frequent";
            case 40: return "rare";
            case 50: return "never";
            default: return "unknown_" + bucket;
        }
    }

    /**
     * Picks a system property by vendor: the MIUI version name on Xiaomi (non-sprout), the EMUI
     * version on Huawei, and the display id on Meizu. It returns the first line printed by
     * getprop, or null for other vendors, when there is no output, or on IOException.
     */
    @Nullable
    public static String getRomVersion() {
        final boolean isMIUI = isMiui();
        final boolean isEMUI = Build.MANUFACTURER.equalsIgnoreCase("huawei");
        final boolean isFlyme = Build.MANUFACTURER.equalsIgnoreCase("meizu");
        if (isMIUI || isEMUI || isFlyme) {
            final String propName = isMIUI ? "ro.miui.ui.version.name" :
                    isEMUI ? "ro.build.version.emui" : "ro.build.display.id";
            try {
                final Process p = Runtime.getRuntime().exec("getprop " + propName);
                final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                final String value = in.readLine();
                p.destroy();
                in.close();
                return value;
            } catch (IOException ignored) { }
        }
        return null;
    }

    /**
     * Computed lazily on the first isMiui call. The Build values it reads are fixed for the
     * process, so a single evaluation serves every later call.
     */
    private static Boolean xiaomiCache = null;

    public static boolean isMiui() {
        if (xiaomiCache == null) {
            xiaomiCache = Build.MANUFACTURER.equalsIgnoreCase("xiaomi")
                    && !Arrays.asList(SPROUT_DEVICES).contains(Build.DEVICE.toLowerCase());
        }
        return xiaomiCache;
    }

    @NonNull
    public static String getDeviceInfoJson(@NonNull final Context context) {
        // Collects font scale, density, density dpi and custom_os. org.json's put with a null
        // value drops the key, so custom_os is absent on devices without a detected ROM. A
        // JSONException leaves whatever fields were already added.
        final JSONObject params = new JSONObject();
        final Resources res = context.getResources();
        try {
            params.put("fontScale", res.getConfiguration().fontScale);
            params.put("density", res.getDisplayMetrics().density);
            params.put("densityDpi", res.getDisplayMetrics().densityDpi);
            params.put("custom_os", DeviceUtils.getRomVersion());
        } catch (JSONException e) {
            // do nothing
        }

        return params.toString();
    }

}
