/*
 * Maps the "yellow_bordered" button style to "squared" below Android 12 (API 31). Every other
 * value, including null, passes through unchanged.
 */
package app.util2;

import android.os.Build;

import androidx.annotation.Nullable;

public final class ThemeUtils {

    @Nullable
    public static String mapButtonStyle(@Nullable final String buttonStyle) {
        if ("yellow_bordered".equals(buttonStyle) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return "squared";
        } else {
            return buttonStyle;
        }
    }

}
