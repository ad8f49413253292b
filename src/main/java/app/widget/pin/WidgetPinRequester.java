/*
 * Single-method contract for sending a pin request, where true means the request was handed off.
 * In BaseLauncherStrategy, span and size values below 1 are replaced by 1 or omitted, depending on
 * the flags.
 */
package app.widget.pin;

import android.content.Context;

import androidx.annotation.NonNull;

public interface WidgetPinRequester {
    
    boolean requestPin(@NonNull Context context,
        @NonNull String packageName,
        @NonNull String className,
        int spanX,
        int spanY,
        int sizeX,
        int sizeY);
}
