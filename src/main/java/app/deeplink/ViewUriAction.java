/*
 * Action that views a uri through any browsable activity. buildIntent marks the stored ACTION_VIEW
 * intent as coming from this app, saves the entry point into it and sets its task flags. launch
 * adds the clid override for outside handlers and starts the intent through launchFirst with no
 * extra intents.
 */
package app.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

import ru.yandex.common.clid.AppEntryPoint;
import app.util2.RangeUtils;

public final class ViewUriAction extends ActivityAction {

    private final String clid;
    private final Intent intent;
    private final AppEntryPoint point;
   
    public ViewUriAction(Uri uri, AppEntryPoint point, String clid) {
        super();

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(uri);
        this.intent = intent;
        this.point = point;
        this.clid = clid;
    }

    @Override
    final Intent buildIntent() {
        Intent intent = this.intent;
    
        if (intent == null) {
            return null;
        } else {
            // These extras and flags are set on the stored intent on every call; repeating them
            // leaves the same values.
            intent.putExtra("EXTRA_FROM_LANNOVO", true);
            point.saveToIntent(intent);
            
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
        }
        
        return intent;
    }

    // The clid override is added unless this app itself is the only handler.
    @Override
    @Nullable
    public final String launch(Context context, Intent intent) {
        // Without a uri there is nothing to view, so nothing is started.
        if (intent == null || intent.getData() == null) {
            return null;
        }
        if (clid != null) {
            PackageManager pm = context.getPackageManager();
            // Resolution decides who receives the clid. With exactly one handler, its package is
            // compared with this app's; with several, the name becomes "other", which is not a
            // real package. For example, a uri that only this app handles gets no
            // EXTRA_OVERRIDE_CLID, while one a browser also handles gets it.
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

            boolean isHost = false;
        
            try {
                if (!RangeUtils.isEmptyCollection(apps)) {
                    String packageName;
                
                    if (apps.size() == 1) {
                        packageName = apps.get(0).activityInfo.packageName;
                    } else {
                        packageName = "other";
                    }

                    if (packageName != null) {
                        if (packageName.equals(context.getPackageName())) {
                            isHost = true;
                        }
                    }
                }
            } catch (ActivityNotFoundException ignored) {
                isHost = false;
            }

            if (!isHost) {
                intent.putExtra("EXTRA_OVERRIDE_CLID", clid);
            }
        }

        return launchFirst(context, intent, null);
    }

    @Override
    @Nullable 
    final List extraIntents() {
        return null;
    }
}
