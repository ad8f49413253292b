/*
 * Adds a suppressed exception to a cause. It picks between Throwable's own addSuppressed and the
 * inherited helper, based on the Android API level that the nested holder reads once.
 */
package app.compat;

import reflection.fallback.NullChecks;
import suppression.SuppressionHelper;

public class ThrowableCompat extends SuppressionHelper {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        // Only cause is checked for null here; exception is passed on unchecked.
        NullChecks.checkNotNull("cause", cause);
        Integer sdkInt = SdkVersion.sdkInt;
        // Adds the exception directly unless running on Android below API 19
        if (sdkInt != null ? sdkInt.intValue() >= 19 : true) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    /**
     * Holder class: it is initialized on the first read of sdkInt, so the reflective lookup runs
     * only once.
     */
    private static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            Integer value;
            try {
                // Read through reflection, so a missing Android class just leaves it null
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    value = (Integer) obj;
                } else {
                    value = null;
                }
            } catch (Throwable th) {
                value = null;
            }
            // Zero or negative readings become null, which addSuppressed treats like API 19 or
            // later; for example 0 becomes null and leads to the direct call.
            sdkInt = value != null && value.intValue() > 0 ? value : null;
        }
    }
}
