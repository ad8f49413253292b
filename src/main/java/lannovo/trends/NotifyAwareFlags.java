/*
 * Feature flags that choose, on every query, between trend flags and all-off flags depending on
 * the device's notification state. For the trend flags to apply, notifications must be enabled for
 * the app and, on Android O and later, the app's channel must not be muted. The notification
 * preferences must also report notifications on, and the clid table's active application must
 * equal the expected value. If any check fails, every flag reads as off.
 */
package lannovo.trends;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.prefs.Togglable;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationPreferences;

public final class NotifyAwareFlags implements FeatureFlags {
    @NonNull
    private final Context context;
    @NonNull
    private final FeatureFlags defaultFlags;
    @NonNull
    private final FeatureFlags notifiedFlags;
    @NonNull
    private final NotificationPreferences notificationHelper;
    @NonNull
    private final ClidPrefixTable clidProvider;
    @NonNull
    private final String expectedClid;

    /**
     * Package-private; create builds the usual instance, and the application itself is kept as the
     * context.
     */
    NotifyAwareFlags(@NonNull Application application, @NonNull DisabledFlags offFlags, @NonNull TrendFlags trendFlags, @NonNull NotificationPreferences notificationHelper, @NonNull ClidPrefixTable clidProvider, @NonNull String expectedClid) {
        context = application;
        defaultFlags = offFlags;
        notifiedFlags = trendFlags;
        this.notificationHelper = notificationHelper;
        this.clidProvider = clidProvider;
        this.expectedClid = expectedClid;
    }

    /**
     * Wraps the combined flags and the trend setting in TrendFlags and pairs them with a new
     * DisabledFlags.
     */
    public static NotifyAwareFlags create(Application application, CombinedFlags flags, Togglable trendSetting, NotificationPreferences notificationHelper, ClidPrefixTable clidProvider, @NonNull String expectedClid) {
        final TrendFlags trendFlags = new TrendFlags(flags, trendSetting);
        return new NotifyAwareFlags(application, new DisabledFlags(), trendFlags, notificationHelper, clidProvider, expectedClid);
    }

    // Falls back to the disabled flags unless notifications are allowed and the clid matches
    @NonNull
    private FeatureFlags resolveFlags() {
        boolean shouldUseDefault;
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            boolean channelEnabled;
            // Notification channels exist only from Android O, so earlier versions skip the
            // channel check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("lannovo_channel");
                // A missing channel counts as enabled; only a channel set to IMPORTANCE_NONE
                // disables the flags.
                channelEnabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            } else {
                channelEnabled = true;
            }
            shouldUseDefault = !channelEnabled;
        } else {
            shouldUseDefault = true;
        }
        if (!shouldUseDefault) {
            boolean authorized;
            try {
                // Short-circuits, so the clid table is queried only when the preferences allow
                // notifications; this check can throw InterruptedException.
                authorized = notificationHelper.isNotificationEnabled()
                        && expectedClid.equals(clidProvider.getActiveApplication());
            } catch (InterruptedException ex) {
                // The interrupt flag is restored and the query is treated as not authorized.
                Thread.currentThread().interrupt();
                authorized = false;
            }
            return authorized ? notifiedFlags : defaultFlags;
        } else {
            return defaultFlags;
        }
    }

    @Override
    public final boolean isEnabledFor(String str) {
        return resolveFlags().isEnabledFor(str);
    }

    @Override
    public final boolean isEnabled() {
        return resolveFlags().isEnabled();
    }
}
