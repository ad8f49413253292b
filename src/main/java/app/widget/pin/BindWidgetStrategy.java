/*
 * Variant of SamsungLauncherStrategy that targets a launcher2 bind-widget receiver and home
 * activity with its own action. It keeps the parent's package, mode and extras, and returns true
 * from the extra permission check instead of the parent's permission lookup.
 */
package app.widget.pin;

import android.content.Context;

import androidx.annotation.NonNull;

final class BindWidgetStrategy extends SamsungLauncherStrategy {
    
    /**
     * Holds the same bits as the parent's flags: screen, span and default span, giving 49.
     */
    @NonNull
    private static final LauncherFlags flags2 = new LauncherFlags(true, false, true, true, false, false, false, false);

    @NonNull
    @Override
    public LauncherFlags getFlags() {
        return flags2;
    }
    
    @Override
    protected boolean isExtraPermissionGranted(@NonNull Context context) {
        return true;
    }
    
    @NonNull
    @Override
    protected String getActionName() {
        return "com.android.launcher.action.BIND_WIDGET";
    }
    
    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.android.launcher2.BindWidgetReceiver";
    }
    
    @NonNull
    @Override
    protected String getLauncherClassName() {
        return "com.android.launcher2.Launcher";
    }
}
