/*
 * Targets a launcher3-package install receiver through BaseLauncherStrategy. It broadcasts (mode
 * 1) only the widget component, with no screen, position, span or size extras.
 */
package app.widget.pin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class LenovoLauncherStrategy extends LaunchModeStrategy {
    
    /**
     * All bits are clear (0), so no optional extras are sent and WidgetPinManager polls for the
     * result.
     */
    private static final LauncherFlags flags = new LauncherFlags(false, false, false, false, false);
    
    LenovoLauncherStrategy() {
        super(1);
    }
    
    @Override
    public String getPackageName() {
        return "com.android.launcher3";
    }
    
    @Override
    public LauncherFlags getFlags() {
        return flags;
    }
    
    @Override
    public boolean isSupported(Context context) {
        // The manufacturer comparison runs first and short-circuits, so the package manager
        // queries in the parent run only on matching devices.
        return "LENOVO".equalsIgnoreCase(Build.MANUFACTURER)
                && super.isSupported(context);
    }
    
    @Override
    protected String getActionName() {
        return "com.android.launcher.action.INSTALL_WIDGET";
    }
    
    @Override
    protected String getReceiverClassName() {
        return "com.android.launcher2.InstallWidgetReceiver";
    }
    
    @Override
    protected String getLauncherClassName() {
        return "com.android.launcher2.Launcher";
    }
    
    @Override
    protected void putTargetExtras(Intent intent, String packageName, String className) {
        // The widget component is sent as one ComponentName parcelable rather than as separate
        // strings.
        intent.putExtra("com.android.launcher.extra.widget.COMPONENT", new ComponentName(packageName, className));
    }
}
