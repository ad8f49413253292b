/*
 * Integer range helpers: clamping, linear mapping of one range onto another, and null-tolerant
 * emptiness checks for collections and maps. Both range methods validate their bounds through
 * checkRange, which throws IllegalArgumentException when min exceeds max.
 */
package app.util2;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class RangeUtils {

    /**
     * For example, clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0. Equal min and max always
     * return that value.
     */
    public static int clamp(final int val, final int min, final int max) {

        checkRange("Wrong range", min, max);

        if (val < min) {
            return min;
        }

        if (val > max) {
            return max;
        }

        return val;
    }

    public static int mapRange(final int val,
            final int nonScaledMin,
            final int nonScaledMax,
            final int scaledMin,
            final int scaledMax) {

        checkRange("Wrong non scaled range", nonScaledMin, nonScaledMax);
        checkRange("Wrong scaled range", scaledMin, scaledMax);

        // A zero-width source range returns scaledMax rather than dividing by zero. A val exactly
        // at nonScaledMax also returns scaledMax directly.
        if (nonScaledMax == val || nonScaledMax == nonScaledMin) {
            return scaledMax;
        }

        // Computed in double and truncated toward zero. For example, mapRange(5, 0, 10, 0, 255) is
        // 0 + 5 × 25.5 = 127.5, which becomes 127. Values outside the source range are not
        // clamped.
        return (int)((double)scaledMin + ((double)val - (double)nonScaledMin) *
                (((double)scaledMax - (double)scaledMin) / ((double)nonScaledMax - (double)nonScaledMin)));
    }

    private static void checkRange(final String message, final int min, final int max) {
        if (min > max) {
            throw new IllegalArgumentException(String.format(Locale.US, "%s (%d > %d)", message, min, max));
        }
    }

    public static boolean isEmptyCollection(@Nullable final Collection< ? > collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyMap(@Nullable final Map< ?, ? > map) {
        return map == null || map.isEmpty();
    }

}
