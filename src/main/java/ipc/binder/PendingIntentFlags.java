/*
 * Holds one int, computed once when the class loads, from the running SDK level and release
 * codename.
 */
package ipc.binder;

import android.os.Build;

public final class PendingIntentFlags
{
    public static final int flagMutable;
    
    static {
        // PendingIntent.FLAG_MUTABLE on Android S and later (including S previews on API 30), otherwise 0
        final int sdkInt = Build.VERSION.SDK_INT;
        int flags = 33554432;
        if (sdkInt < 31) {
            if (sdkInt >= 30) {
                final String codename = Build.VERSION.CODENAME;
                // On API 30 only a one-letter codename from S to Z keeps the flag: "REL" has
                // length 3 and gives 0, while "S" keeps 1 << 25.
                if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
                    flags = 0;
                }
            }
            else {
                flags = 0;
            }
        }
        flagMutable = flags;
    }
}
