/*
 * Contract that findStrategy probes in order: isSupported selects a strategy, getFlags shapes the
 * request and its reporting, and a null package means no launcher package.
 */
package app.widget.pin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

interface LauncherStrategy extends WidgetPinRequester {
    
    @Nullable
    String getPackageName();
    
    @NonNull
    LauncherFlags getFlags();
    
    boolean isSupported(@NonNull Context context);
}
