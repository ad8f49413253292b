/*
 * Base for actions that build one intent and start the activity it resolves to. resolve calls
 * buildIntent and then launch, which adds the new-task flag and passes the intent to launchFirst
 * together with the extraIntents hook. The returned string is a package name, "other", or null,
 * and it becomes the provider's value.
 */
package app.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Nullable;

import java.util.List;

import app.util2.RangeUtils;

public abstract class ActivityAction implements ResultHandler.ValueProvider {
    // Returns the package of the single handling activity, "other" when several match,
    // or null when nothing could be started.
    protected static String launchFirst(
            Context context, Intent intent, @Nullable List extraIntents) {
        PackageManager pm = context.getPackageManager();
        // Resolving first means nothing is started when no activity matches; a null or empty
        // result falls through to the final null.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps != null && !apps.isEmpty()) {
            try {
                if (extraIntents != null) {
                    // The primary intent is inserted at index 0 of the supplied list, so
                    // startActivities starts it first and the extra intents after it; the caller's
                    // list is changed in place.
                    extraIntents.add(0, intent);
                    Intent[] intents = (Intent[]) extraIntents
                            .toArray(new Intent[extraIntents.size()]);
                    context.startActivities(intents);
                } else {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException ignored) {
                return null;
            } catch (SecurityException err) {
                String warn = RangeUtils.isEmptyCollection(apps)
                    ? ""
                    : apps.get(0).activityInfo.name;
                ru.yandex.searchlib.LannoVoFacade.getStatistics().reportError(
                        "Could not launch activity: " + warn, err);
                return null;
            }

            String packageName;
            // The package always comes from resolving the primary intent, even when extra intents
            // were started as well; for example, two matching browsers give "other".
            if (apps.size() == 1) {
                packageName = apps.get(0).activityInfo.packageName;
            } else {
                packageName = "other";
            }
            if (packageName == null) {
                packageName = "other";
            }

            return packageName;
        }

        return null;
    }

    @Override
    public final String resolve(Context context) {
        Intent intent = buildIntent();
        return launch(context, intent);
    }

    /**
     * Hook for intents started after the primary one; the default of null makes launchFirst use
     * startActivity alone.
     */
    @Nullable
    List<Intent> extraIntents() {
        return null;
    }

    abstract Intent buildIntent();

    @Nullable
    protected String launch(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        // NEW_TASK lets the start work from a context that is not an activity; the flag is added
        // to the intent object itself, so it stays on it for later launches.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchFirst(context, intent, extraIntents());
    }
}
