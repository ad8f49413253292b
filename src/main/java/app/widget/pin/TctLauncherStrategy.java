/*
 * Targets a launcher install receiver through BaseLauncherStrategy by broadcast. It sends the
 * package and class names as separate string extras plus fixed screen and cell positions, and it
 * requires an install-shortcut permission.
 */
package app.widget.pin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.util2.PermissionUtils;

final class TctLauncherStrategy extends LaunchModeStrategy {
    
    /**
     * Screen, cell position and confirmation bits are set (1|4|256 = 261). With no span bit, the
     * span arguments are ignored, and DelayedPinTask reports requestUserConfirmation true on
     * success.
     */
    private static final LauncherFlags flags = new LauncherFlags(true, true, false, true, false);
    
    TctLauncherStrategy() {
        super(1);
    }
    
    @NonNull
    @Override
    public String getPackageName() {
        return "com.tct.launcher";
    }
    
    @NonNull
    @Override
    public LauncherFlags getFlags() {
        return flags;
    }
    
    @Override
    protected boolean isExtraPermissionGranted(@NonNull Context context) {
        // Extra gate checked through PermissionUtils as the last step of isSupported.
        return PermissionUtils.hasPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT");
    }
    
    @NonNull
    @Override
    protected String getActionName() {
        return "com.android.launcher.action.INSTALL_WIDGET";
    }
    
    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.tct.launcher.InstallShortcutReceiver";
    }
    
    @NonNull
    @Override
    protected String getLauncherClassName() {
        return "com.tct.launcher.Launcher";
    }
    
    @Override
    protected void addCellXExtra(@NonNull Intent intent) {
        // The cell position and, below, the screen are written as int 0, not taken from caller
        // input.
        intent.putExtra("x", 0);
    }
    
    @Override
    protected void addCellYExtra(@NonNull Intent intent) {
        intent.putExtra("y", 0);
    }
    
    @Override
    protected void putTargetExtras(@NonNull Intent intent, @NonNull String packageName, @NonNull String className) {
        intent.putExtra("packageName", packageName)
                .putExtra("className", className);
    }
    
    @Override
    protected void addScreenExtra(@NonNull Intent intent) {
        intent.putExtra("screen", 0);
    }
}
