/*
 * Wraps a Context's PackageManager to look up installed-application data by package name; each
 * lookup throws NameNotFoundException when that package is not installed.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageQuery {
    protected final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    /**
     * Arguments arrive as flags then name, and PackageManager receives them in the reverse order.
     */
    public final ApplicationInfo getAppInfo(int flags, String string) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(string, flags);
    }

    public final CharSequence getAppLabel(String string) throws PackageManager.NameNotFoundException {
        // Fetches the ApplicationInfo with no flags, then has PackageManager resolve the display
        // label from it.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(string, 0));
    }

    public final PackageInfo getPackageInfo(String string) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(string, 0);
    }
}
