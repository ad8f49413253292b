/*
 * Builds notifications with the platform builder created without a channel, reusing the shared
 * setters from BaseNotificationBuilder. build maps the visible and minPriority flags to priority
 * and visibility, which overwrites whatever setVisible wrote. It then attaches the expanded view
 * in a way that depends on the running Android version.
 */
package ru.yandex.lannovo.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import app.searchbar.BarNotificationBuilder;

@TargetApi(Build.VERSION_CODES.M)
final class LegacyNotificationBuilder extends BaseNotificationBuilder {

    private final Notification.Builder builder;
    /**
     * Kept so that build can attach it directly to the notification on versions before N.
     */
    private RemoteViews views;

    LegacyNotificationBuilder(Context context) {
        super(context);
        builder = new Notification.Builder(context);
    }

    @Override
    public final Notification build() {
        boolean visible = isVisible();
        Notification.Builder builder = this.builder;
        // A hidden or min-priority notification gets minimum priority and private visibility.
        // Otherwise it gets default priority and public visibility.
        if (isMinPriority() || !visible) {
            // This overwrites the secret visibility that setVisible(false) wrote, so a hidden
            // notification ends up private.
            builder.setPriority(Notification.PRIORITY_MIN).setVisibility(Notification.VISIBILITY_PRIVATE);
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT).setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        final Notification result = builder.build();
        // Below Android N the expanded view is assigned to the built notification's field; from N
        // on, setBigContentView has already passed it to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result.bigContentView = views;
        }
        return result;
    }

    @Override
    public BarNotificationBuilder setBigContentView(RemoteViews views) {
        this.views = views;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomBigContentView(views);
        }
        return this;
    }

    @Override
    public final BarNotificationBuilder setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    @Override
    protected final Notification.Builder getBuilder() {
        return builder;
    }
}
