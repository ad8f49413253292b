package app.deeplink;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.util2.PendingIntentFactory;

/**
 * Base of the link builders: a subclass builds the intent of its link, and this class wraps it in
 * an activity PendingIntent.
 */
public abstract class LinkBuilder {
    @NonNull
    public abstract Intent buildIntent(@NonNull Context context);

    @NonNull
    public PendingIntent toPendingIntent(@NonNull Context context, int flags) {
        return PendingIntentFactory.getActivityPendingIntent(context, buildIntent(context), flags);
    }
}
