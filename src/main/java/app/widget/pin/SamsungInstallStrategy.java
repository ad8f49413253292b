/*
 * Extends LaunchModeStrategy directly, not SamsungLauncherStrategy, with mode LAUNCH_MODE_DEFAULT,
 * so the request starts an activity in the launcher package. It sends the widget component and
 * size extras under its own keys.
 */
package app.widget.pin;

import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.NonNull;

final class SamsungInstallStrategy extends LaunchModeStrategy {
    
    /**
     * Only size and default-size bits are set (64|128 = 192). Example: sizeX 0 and sizeY 2 send
     * sizeX 1 and sizeY 2. No screen, cell or span extras are added.
     */
    private static final LauncherFlags flags = new LauncherFlags(false, false, false, false, true, true, false, false);
    
    SamsungInstallStrategy() {
        super(WidgetPinManager.LAUNCH_MODE_DEFAULT);
    }
    
    @NonNull
    @Override
    public String getPackageName() {
        return "com.sec.android.app.launcher";
    }
    
    @NonNull
    @Override
    public LauncherFlags getFlags() {
        return flags;
    }
    
    @NonNull
    @Override
    protected String getActionName() {
        return "com.sec.launcher.action.INSTALL_WIDGET";
    }
    
    @NonNull
    @Override
    protected String getReceiverClassName() {
        // The target is the launcher activity itself; because mode is 0, isSupported resolves it
        // as an activity.
        return "com.android.launcher2.Launcher";
    }
    
    @NonNull
    @Override
    protected String getLauncherClassName() {
        return "com.android.launcher2.Launcher";
    }
    
    @Override
    protected void putTargetExtras(@NonNull Intent intent, @NonNull String packageName, @NonNull String className) {
        intent.putExtra("com.sec.launcher.intent.extra.COMPONENT", new ComponentName(packageName, className));
    }
    
    @Override
    protected void addSizeYExtra(@NonNull Intent intent, int sizeY) {
        intent.putExtra("com.sec.launcher.intent.extra.sizeY", sizeY);
    }
    
    @Override
    protected void addSizeXExtra(@NonNull Intent intent, int sizeX) {
        intent.putExtra("com.sec.launcher.intent.extra.sizeX", sizeX);
    }
}
