package ru.yandex.lannovo.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import app.searchbar.BarNotificationBuilder;

/**
 * Goes through the compat builder. Unlike BaseNotificationBuilder it starts hidden, so build gives
 * minimum priority and private visibility until setOngoing2(true) is called.
 */
final class CompatNotificationBuilder implements BarNotificationBuilder {

    private final androidx.core.app.NotificationCompat.Builder compatBuilder;
    private boolean visible;
    private boolean highPriority;

    CompatNotificationBuilder(Context context) {
        visible = false;
        highPriority = false;
        compatBuilder = new androidx.core.app.NotificationCompat.Builder(context);
        // The group is applied only from N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            compatBuilder.setGroup("lannovo_group");
        }
    }

    @Override
    public final BarNotificationBuilder setVisibilityPublic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Clears the group; does nothing below N.
            compatBuilder.setGroup(null);
        }
        return this;
    }

    @Override
    public final BarNotificationBuilder setWhen2(long when) {
        compatBuilder.setWhen(when);
        return this;
    }

    @Override
    public final Notification build() {
        boolean visible = this.visible;
        androidx.core.app.NotificationCompat.Builder builder = compatBuilder;
        // highPriority is only ever set to false, so the visible flag alone decides priority and
        // visibility here.
        if (highPriority || !visible) {
            builder.setPriority(Notification.PRIORITY_MIN);
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    @Override
    public BarNotificationBuilder setCustomContentView(RemoteViews views) {
        compatBuilder.setCustomBigContentView(views);
        return this;
    }

    @Override
    public final BarNotificationBuilder setNoClear() {
        highPriority = false;
        return this;
    }

    @Override
    public final BarNotificationBuilder setOngoing2(boolean ongoing) {
        // Only records the flag. Nothing reaches the builder until build.
        visible = ongoing;
        return this;
    }

    @Override
    public final BarNotificationBuilder setAlertOnce() {
        compatBuilder.setOngoing(true);
        return this;
    }

    @Override
    public final BarNotificationBuilder setCustomBigContentView(RemoteViews contentView) {
        compatBuilder.setContent(contentView);
        return this;
    }

    @Override
    public final BarNotificationBuilder setPriority2(int icon) {
        compatBuilder.setSmallIcon(icon);
        return this;
    }

    @Override
    public final BarNotificationBuilder setTitle(String title) {
        compatBuilder.setContentTitle(title);
        return this;
    }

    @Override
    public final BarNotificationBuilder setContentIntent2(PendingIntent intent) {
        compatBuilder.setContentIntent(intent);
        return this;
    }
}
