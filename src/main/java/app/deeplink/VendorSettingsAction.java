/*
 * Opens a manufacturer-specific settings activity chosen from Build.MANUFACTURER and ignores the
 * intent passed to launch. The static table maps a lower-case manufacturer key to package and
 * activity pairs, which are tried in order until launchFirst starts one.
 */
package app.deeplink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Locale;

import net.StringMap;

final class VendorSettingsAction extends IntentAction {
    private static final StringMap vendorActivities;

    static {
        String[][] huaweiActivities = new String[][] {
            new String[] { "com.huawei.systemmanager",
                "com.huawei.systemmanager.power.ui.HwPowerManagerActivity" }
        };

        StringMap stringMap = new StringMap<>();
        vendorActivities = stringMap;
        stringMap.put("huawei", huaweiActivities);
    }

    public VendorSettingsAction() {
        super(new Intent());
    }

    @Override
    @Nullable 
    public final String launch(Context context, Intent intent) {
        // Locale.ROOT keeps the lower-casing independent of the device language, so the key can
        // match the table; a manufacturer with no entry returns null.
        String model = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String[][] activities = (String[][]) vendorActivities.getOrDefault(model, null);

        if (activities == null) {
            return null;
        }

        for (String[] apl : activities) {
            String packageName = apl[0];
            String className = apl[1];
            ComponentName componentName = new ComponentName(packageName, className);
            // The explicit component targets that one activity, and CLEAR_TASK together with
            // NEW_TASK starts it in a cleared task.
            Intent launchIntent = new Intent()
                .setComponent(componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            String pkg = launchFirst(context, launchIntent, null);
            if (pkg != null) {
                return pkg;
            }
        }

        return null;
    }
}
