/*
 * Shared base for the launcher2 and launcher3 receiver variants in one launcher package. It fixes
 * the package, action, home activity, mode 1 broadcast, flags, permission check, and the component
 * and span extras, leaving the receiver name to subclasses. Its extra-writing overrides are final,
 * so variants differ only in target, flags and permission.
 */
package app.widget.pin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.util2.PermissionUtils;

abstract class SamsungLauncherStrategy extends LaunchModeStrategy {
    
    /**
     * Screen, span and default-span bits are set (1|16|32 = 49). The screen hook is not overridden
     * here, so only span extras are added, defaulting to 1.
     */
    private static final LauncherFlags flags = new LauncherFlags(true, false, true, true, false, false, false, false);
    
    SamsungLauncherStrategy() {
        super(1);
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
    
    /**
     * Checked through PermissionUtils after the receiver resolves. Without it isSupported is
     * false, and findStrategy moves on to the next strategy.
     */
    @Override
    protected boolean isExtraPermissionGranted(@NonNull Context context) {
        return PermissionUtils.hasPermission(context, "com.sec.android.launcher.permission.BIND_WIDGET");
    }
    
    @NonNull
    @Override
    protected String getActionName() {
        return "com.sec.android.launcher.action.BIND_WIDGET";
    }
    
    @NonNull
    @Override
    protected String getLauncherClassName() {
        return "com.sec.android.app.launcher.activities.LauncherActivity";
    }
    
    @Override
    protected final void putTargetExtras(@NonNull Intent intent, @NonNull String packageName, @NonNull String className) {
        // Sent as ComponentName.flattenToString, which is the package and class joined by '/'.
        intent.putExtra("componentName", new ComponentName(packageName, className).flattenToString());
    }
    
    @Override
    protected final void addSpanXExtra(@NonNull Intent intent, int spanX) {
        intent.putExtra("spanX", spanX);
    }
    
    @Override
    protected final void addSpanYExtra(@NonNull Intent intent, int spanY) {
        intent.putExtra("spanY", spanY);
    }
}
