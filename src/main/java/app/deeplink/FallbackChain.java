/*
 * Combines several activity actions into one value provider in two passes. The first pass builds
 * each action's intent in list order, skips null intents and intents with no matching activity,
 * and stops at the first one this app's package can handle. Actions that only other apps can
 * handle are collected in order and resolved in a second pass only when no such match was found.
 */
package app.deeplink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.RangeUtils;

public final class FallbackChain implements ResultHandler.ValueProvider, ActionList {
    private final List<ActivityAction> actions;

    public FallbackChain(ActivityAction... actions) {
        // The varargs array is copied into a fresh ArrayList, so the chain does not share the
        // caller's array.
        this(new ArrayList(Arrays.asList(actions)));
    }

    /**
     * Stores the given list as is, without copying; withActions builds chains through this
     * constructor.
     */
    private FallbackChain(ArrayList actions) {
        this.actions = actions;
    }

    // An action that this app can handle itself wins; otherwise the resolvable ones are tried in order.
    @Override
    @Nullable 
    public final String resolve(Context context) {
        List<ActivityAction> actions = this.actions;

        if (actions.isEmpty()) {
            return null;
        }
      
        String packageName = context.getPackageName();
        List<ActivityAction> fallbackActions = null;
        PackageManager pm = context.getPackageManager();

  
        for (ActivityAction action : actions) {
            Intent intent = action.buildIntent();
        
            if (intent == null) {
                continue;
            }
      
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
            if (RangeUtils.isEmptyCollection(apps)) {
                continue;
            }
        
            for (ResolveInfo app : apps) {
          
                ActivityInfo activityInfo = app.activityInfo;

               
                if (activityInfo.packageName.equals(packageName)) {
                    // setComponent changes the object buildIntent returned, and the nested resolve
                    // calls buildIntent again, so the pin holds only when that same object comes
                    // back, as with IntentAction and ViewUriAction. Its result, even null, is
                    // returned without trying the collected fallbacks.
                    intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    return action.resolve(context);
                }
            }

            if (fallbackActions == null) {
                fallbackActions = new ArrayList();
            }

            fallbackActions.add(action);
        }

        if (fallbackActions != null && !fallbackActions.isEmpty()) {
            // Each fallback rebuilds its intent inside resolve, and the first non-null package
            // wins.
            for (ActivityAction fallbackAction : fallbackActions) {
                String result = fallbackAction.resolve(context);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    @Override 
    public final List<ActivityAction> actions() {
        return actions;
    }

    @Override 
    public final FallbackChain withActions(ArrayList actions) {
        return new FallbackChain(actions);
    }
    
}
