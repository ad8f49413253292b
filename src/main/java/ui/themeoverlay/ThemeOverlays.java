/*
 * Wraps a context in a themed wrapper when the attributes or the default style name a material
 * theme overlay, then applies any android:theme or app theme attribute on top of it. Returns the
 * input context unchanged when no overlay resolves or when the context is already wrapped with
 * that same overlay, so repeated calls don't stack wrappers.
 */
package ui.themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import theme.ThemedContextWrapper;

public final class ThemeOverlays {

    /**
     * Order matters: index 0 is read as the Android theme and index 1 as the app theme.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme,
            R.attr.theme
    };

    private static final int[] MATERIAL_OVERLAY_ATTRS = new int[] {
            R.attr.materialThemeOverlay
    };

    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context,
                                          @Nullable AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr,
                defStyleRes);
        // A result of 0 means no overlay resource resolved; the TypedArray is recycled right after
        // reading.
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        // If we're already wrapped context with the same theme, no need to wrap it again
        boolean alreadyWrapped = (context instanceof ThemedContextWrapper)
                && ((ThemedContextWrapper) context).getThemeResId() == materialThemeOverlayId;
        if (materialThemeOverlayId != 0 && !alreadyWrapped) {
            Context wrapped = new ThemedContextWrapper(context, materialThemeOverlayId);

            // Retrieve the Android theme attribute, if set
            a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int androidThemeId = a.getResourceId(0, 0);
            int appThemeId = a.getResourceId(1, 0);
            a.recycle();

            // Android theme overrides the app theme
            if (androidThemeId == 0) {
                androidThemeId = appThemeId;
            }

            if (androidThemeId != 0) {
                // apply android:theme over top of the material theme
                wrapped.getTheme().applyStyle(androidThemeId, true);
            }
            return wrapped;
        }
        return context;
    }
}
