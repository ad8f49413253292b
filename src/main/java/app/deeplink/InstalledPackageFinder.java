/*
 * Returns the first name from a fixed candidate list whose package is installed, checking the
 * candidates in array order.
 */
package app.deeplink;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public final class InstalledPackageFinder {
    private final Iterable<String> packageNames;

    public InstalledPackageFinder(String[] targets) {
        // Arrays.asList wraps the array without copying, so later changes to the caller's array
        // change the search.
        List<String> array = Arrays.asList(targets);

        packageNames = array;
    }

    @Nullable
    public final String findInstalledPackage(Context context) {
        
        for (String packageName : packageNames) {
            try {
                PackageManager packageManager = context.getPackageManager();
              
                // A missing package throws NameNotFoundException, which is swallowed so the loop
                // moves on to the next candidate; an empty list returns null.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
              
                if (packageInfo != null) {
                    return packageInfo.packageName;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return null;
    }
}
