/*
 * Uses the platform pin API, AppWidgetManager.requestPinAppWidget (API 26 and up), instead of a
 * launcher-specific intent. It is last in WidgetPinManager's list, so it is chosen only when no
 * launcher-specific strategy matched.
 */
package app.widget.pin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DeviceUtils;

final class PinAppWidgetStrategy implements LauncherStrategy {
    
    /**
     * Only skip-direct-pin is set (512), so WidgetPinManager reports status 4 right after the
     * request instead of polling.
     */
    @NonNull
    private final LauncherFlags flags = new LauncherFlags(false, false, false, false, true);
    
    @Override
    public boolean requestPin(@NonNull Context context, @NonNull String packageName, @NonNull String className, int spanX, int spanY, int sizeX, int sizeY) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isSupported(context)) {
            return false;
        }
        try {
            // The component is built from the context's package and className; the packageName
            // argument is not used here.
            ComponentName receiver = new ComponentName(context, className);
            // Returns the platform's boolean answer. The empty Bundle and null success callback
            // mean that no confirmation comes back to this code.
            return AppWidgetManager.getInstance(context).requestPinAppWidget(
                    receiver,
                    new Bundle(), null);
        } catch (IllegalStateException ignored) {
            return false;
        }
    }
    
    @Override
    public boolean isSupported(@NonNull Context context) {
        boolean sdkSupport = Build.VERSION.SDK_INT >= 26;
        if (!sdkSupport) {
            return false;
        }
        boolean supportedByApi = AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
        // Excluded when DeviceUtils.isMiui is true or the manufacturer matches the literal, even
        // if the API reports support.
        boolean miuiOrMeizu = DeviceUtils.isMiui() || Build.MANUFACTURER.equalsIgnoreCase("meizu");
        return !miuiOrMeizu && supportedByApi;
    }
    
    @Nullable
    @Override
    public String getPackageName() {
        return null;
    }
    
    @NonNull
    @Override
    public LauncherFlags getFlags() {
        return flags;
    }
}
