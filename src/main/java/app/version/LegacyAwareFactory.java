/*
 * Chooses a Provider by the Android SDK level, which is read by reflection so the code also loads
 * where android.os.Build is absent. An unknown level or a level of 34 and above yields
 * ThreadLocalRandomProvider, and levels 1 to 33 yield LegacyProvider.
 */
package app.version;

import java.lang.reflect.Field;

import app.compat.ThrowableCompat;

import provider.LegacyProvider;
import provider.Provider;

import random.ThreadLocalRandomProvider;

public final class LegacyAwareFactory extends ThrowableCompat {
    public final Provider createDelegate() {
        Integer sdkInt = SdkVersion.sdkInt;
        // A null level counts as new: on a plain JVM the class lookup fails, so the secure
        // provider is chosen, while level 33 gives LegacyProvider.
        boolean shouldUseSecure = sdkInt == null || sdkInt.intValue() >= 34;
        if (shouldUseSecure) {
            return new ThreadLocalRandomProvider();
        }
        return new LegacyProvider();
    }

    private static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            Integer parsed;
            try {
                Class<?> versionClass = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = versionClass.getField("SDK_INT");
                Object value = sdkIntField.get(null);
                if (value instanceof Integer) {
                    parsed = (Integer) value;
                } else {
                    parsed = null;
                }
            } catch (Throwable ignored) {
                parsed = null;
            }
            // Zero or negative values are treated as unknown.
            boolean isValid = parsed != null && parsed.intValue() > 0;
            Integer validSdkInt = isValid ? parsed : null;
            sdkInt = validSdkInt;
        }
    }
}
