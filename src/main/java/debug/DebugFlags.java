package debug;

/**
 * Whether the suggest code logs and runs its debug checks. Off unless the "SSDK" log tag is
 * enabled on the device (adb shell setprop log.tag.SSDK DEBUG); init() reads it again.
 */
public final class DebugFlags {

    private static final String TAG = "SSDK";

    private static volatile boolean enabled = android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);

    private DebugFlags() {
    }

    public static void init() {
        enabled = android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLoggingEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static void log(final String message) {
        log(TAG, message);
    }

    public static void log(final String tag, final String message) {
        if (enabled) {
            android.util.Log.d(tag, message);
        }
    }
}
