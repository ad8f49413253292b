/*
 * Describes one launcher's widget-install receiver to BaseLauncherStrategy: the launcher package,
 * action, receiver and home-activity names it targets, plus the extra keys it writes. Mode 1 makes
 * the request a broadcast.
 */
package app.widget.pin;

import android.content.Intent;

import androidx.annotation.NonNull;

final class AsusLauncherStrategy extends LaunchModeStrategy {
    
    /**
     * Screen, cell position, span and skip-direct-pin bits are set, so the mask is 1|4|16|512 =
     * 533. There is no default-span bit, so a span of 0 or less sends no span extra for that axis.
     */
    private static final LauncherFlags flags = new LauncherFlags(true, true, true, false, true);
    
    /**
     * Mode 1 is not LAUNCH_MODE_DEFAULT, so requestPin broadcasts the intent and isSupported
     * queries broadcast receivers.
     */
    AsusLauncherStrategy() {
        super(1);
    }
    
    @NonNull
    @Override
    public String getPackageName() {
        return "com.asus.launcher";
    }
    
    @NonNull
    @Override
    public LauncherFlags getFlags() {
        return flags;
    }
    
    @NonNull
    @Override
    protected String getActionName() {
        return "com.asus.launcher.INSTALL_WIDGET_RECEIVER";
    }
    
    @NonNull
    @Override
    protected String getReceiverClassName() {
        return "com.asus.launcher.AsusInstallWidgetReceiver";
    }
    
    @NonNull
    @Override
    protected String getLauncherClassName() {
        return "com.android.launcher3.Launcher";
    }
    
    /**
     * Cell and screen extras carry a fixed 0 rather than caller input; the screen value below is
     * written as a long.
     */
    @Override
    protected void addCellXExtra(@NonNull Intent intent) {
        intent.putExtra("widget_cellx", 0);
    }
    
    @Override
    protected void addCellYExtra(@NonNull Intent intent) {
        intent.putExtra("widget_celly", 0);
    }
    
    @Override
    protected void putTargetExtras(@NonNull Intent intent, @NonNull String packageName, @NonNull String className) {
        intent.putExtra("widget_package_name", packageName)
                .putExtra("widget_class_name", className);
    }
    
    @Override
    protected void addScreenExtra(@NonNull Intent intent) {
        intent.putExtra("widget_screen", 0L);
    }
    
    @Override
    protected void addSpanXExtra(@NonNull Intent intent, int spanX) {
        intent.putExtra("widget_spanx", spanX);
    }
    
    @Override
    protected void addSpanYExtra(@NonNull Intent intent, int spanY) {
        intent.putExtra("widget_spany", spanY);
    }
}
