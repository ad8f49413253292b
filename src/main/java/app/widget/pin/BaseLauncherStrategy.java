/*
 * Holds the request logic shared by launchers that accept a widget-install intent. isSupported
 * first requires the subclass's launcher to be the current default home activity, then checks that
 * its target resolves and that any extra permission holds. requestPin repeats that check, builds
 * an explicit intent from the subclass's names and extra hooks as its LauncherFlags allow, then
 * starts an activity or sends a broadcast depending on the mode field read through
 * LaunchModeStrategy. Hooks with empty bodies let a subclass add only the extras its launcher
 * reads.
 */
package app.widget.pin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import java.util.List;

abstract class BaseLauncherStrategy implements LauncherStrategy {
    
    /**
     * Returns true once the intent is handed to the system without a SecurityException. This does
     * not show that the widget was placed; WidgetPinManager checks that afterwards by polling.
     */
    @Override
    public boolean requestPin(@NonNull Context context, @NonNull String packageName, @NonNull String className, int spanX, int spanY, int sizeX, int sizeY) {
        if (!isSupported(context)) {
            return false;
        }
        // A null package means there is no launcher target, which the LauncherStrategy contract
        // allows, so it is rejected before a component is built.
        String launcher = getPackageName();
        if (launcher == null) {
            return false;
        }
        // An explicit component plus an action means that only the named class inside the launcher
        // package receives it.
        Intent intent = new Intent()
                .setClassName(launcher, getReceiverClassName())
                .setAction(getActionName());
        putTargetExtras(intent, packageName, className);
        LauncherFlags flags = getFlags();
        if (flags.sendsScreen()) {
            addScreenExtra(intent);
        }
        if (flags.sendsCellPosition()) {
            addCellXExtra(intent);
            addCellYExtra(intent);
        }
        // For span extras, a value of 1 or more is sent as given. A value of 0 or less becomes 1
        // only when defaultsToOneSpan is set; otherwise that axis is omitted. Example with flags
        // 49 (span and default span): spanX 0 and spanY 3 send spanX 1 and spanY 3.
        boolean hasSpan = flags.hasSpan();
        if (hasSpan) {
            boolean useDefault = flags.defaultsToOneSpan();
            if (spanX >= 1) {
                addSpanXExtra(intent, spanX);
            } else if (useDefault) {
                addSpanXExtra(intent, 1);
            }
            if (spanY >= 1) {
                addSpanYExtra(intent, spanY);
            } else if (useDefault) {
                addSpanYExtra(intent, 1);
            }
        }
        // Size extras follow the same rule, using hasSize and defaultsToOneSize.
        boolean hasSize = flags.hasSize();
        if (hasSize) {
            boolean useDefault = flags.defaultsToOneSize();
            if (sizeX >= 1) {
                addSizeXExtra(intent, sizeX);
            } else if (useDefault) {
                addSizeXExtra(intent, 1);
            }
            if (sizeY >= 1) {
                addSizeYExtra(intent, sizeY);
            } else if (useDefault) {
                addSizeYExtra(intent, 1);
            }
        }
        try {
            // LAUNCH_MODE_DEFAULT (0) starts the target as an activity in a new task, kept out of
            // history and recents because the caller's context may not be an activity. Any other
            // mode broadcasts the intent.
            switch (((LaunchModeStrategy) this).mode) {
                case WidgetPinManager.LAUNCH_MODE_DEFAULT:
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent);
                        break;
                    }
                default:
                    context.sendBroadcast(intent);
                    break;
            }
            return true;
        } catch (SecurityException ignored) { }
        return false;
    }

    /**
     * Returns true only when all three checks pass: this launcher is the default home app, its
     * target resolves for the chosen mode, and isExtraPermissionGranted passes.
     */
    @Override
    public boolean isSupported(@NonNull Context context) {
        String packageNameStr = getPackageName();
        String className = getLauncherClassName();
        if (packageNameStr == null) {
            return false;
        }
        boolean isDefaultLauncher;
        // MAIN/HOME with MATCH_DEFAULT_ONLY resolves the user's preferred home activity. Both its
        // package and its activity class must match, so another home activity in the same package
        // does not count.
        Intent homeIntent = new Intent()
                .setAction("android.intent.action.MAIN")
                .addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        isDefaultLauncher = resolveInfo != null
                && packageNameStr.equals(resolveInfo.activityInfo.packageName)
                && className.equals(resolveInfo.activityInfo.name);
        
        if (!isDefaultLauncher) {
            return false;
        }
        boolean hasReceiver;
        String receiverClassName = this.getReceiverClassName();
        String launchAction = this.getActionName();
        // The resolution check mirrors how requestPin delivers: activity resolution for mode 0,
        // and a broadcast-receiver query for any other mode.
        switch (((LaunchModeStrategy) this).mode) {
            case WidgetPinManager.LAUNCH_MODE_DEFAULT:
                {
                    Intent intent = new Intent()
                            .setClassName(packageNameStr, receiverClassName)
                            .setAction(launchAction);
                    resolveInfo = context.getPackageManager()
                            .resolveActivity(intent, 0);
                    hasReceiver = resolveInfo != null;
                    break;
                }
            default:
                {
                    Intent intent = new Intent()
                            .setClassName(packageNameStr, receiverClassName)
                            .setAction(launchAction);
                    List<ResolveInfo> receivers = context.getPackageManager()
                            .queryBroadcastReceivers(intent, 0);
                    hasReceiver = receivers != null && !receivers.isEmpty();
                    break;
                }
        }
        // The permission hook runs last, only after the launcher is default and its target
        // resolves.
        return hasReceiver && isExtraPermissionGranted(context);
    }
    
    /**
     * Hook for a launcher-specific permission. The base version returns true, so subclasses
     * without an override add no gate.
     */
    protected boolean isExtraPermissionGranted(@NonNull Context context) {
        return true;
    }
    
    @NonNull
    protected abstract String getActionName();
    
    @NonNull
    protected abstract String getReceiverClassName();
    
    @NonNull
    protected abstract String getLauncherClassName();
    
    /**
     * The extra hooks default to no-ops. requestPin calls them only when the matching flag is set,
     * so a set flag with no override adds nothing.
     */
    protected void addCellXExtra(@NonNull Intent intent) {}
    
    protected void addCellYExtra(@NonNull Intent intent) {}
    
    protected abstract void putTargetExtras(@NonNull Intent intent, @NonNull String packageName, @NonNull String className);
    
    protected void addSizeYExtra(@NonNull Intent intent, int sizeY) {}
    
    protected void addScreenExtra(@NonNull Intent intent) {}
    
    protected void addSpanXExtra(@NonNull Intent intent, int spanX) {}
    
    protected void addSpanYExtra(@NonNull Intent intent, int spanY) {}
    
    protected void addSizeXExtra(@NonNull Intent intent, int sizeX) {}
}
