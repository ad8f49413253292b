/*
 * Builds activity, service and broadcast PendingIntents, always with request code 0.
 * FLAG_IMMUTABLE is added from Android 6 (API 23), where that flag exists.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

public final class PendingIntentFactory {

    /**
     * Caller flags are kept and FLAG_IMMUTABLE is OR-ed in on API 23+. For example, passing
     * FLAG_UPDATE_CURRENT yields both flags there and only FLAG_UPDATE_CURRENT below.
     */
    public static PendingIntent getActivityPendingIntent(@NonNull final Context context,
                                                         @NonNull final Intent intent,
                                                         int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 on every call means intents that are equal under Intent.filterEquals
        // resolve to the same PendingIntent; differing extras alone do not separate them.
        return PendingIntent.getActivity(context,
                0, intent, flags);
    }

    public static PendingIntent getServicePendingIntent(@NonNull final Context context,
                                                        @NonNull final Intent intent,
                                                        int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context,
                0, intent, flags);
    }

    public static PendingIntent getBroadcastPendingIntent(@NonNull final Context context,
                                                          @NonNull final Intent intent) {
        int immutableFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            immutableFlag |= PendingIntent.FLAG_IMMUTABLE;
        }

        // Broadcasts always add FLAG_UPDATE_CURRENT, so an existing matching PendingIntent takes
        // the new intent's extras instead of keeping the old ones.
        return PendingIntent.getBroadcast(context,
                0, intent, immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
