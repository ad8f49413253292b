/*
 * Wraps the androidx NotificationCompat builder and forwards each setter straight to it. The
 * visible and minPriority flags are only recorded by their setters and take effect in build, which
 * turns them into priority and visibility just before building, so setVisible has to be called
 * before build. Grouping is applied only on Android N and later.
 */
package ru.yandex.lannovo.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import app.searchbar.BarNotificationBuilder;

/**
 * Goes through the compat builder. Unlike BaseNotificationBuilder it starts hidden, so build gives
 * minimum priority and private visibility until setVisible(true) is called.
 */
final class CompatNotificationBuilder implements BarNotificationBuilder {

    private final androidx.core.app.NotificationCompat.Builder compatBuilder;
    private boolean visible;
    private boolean minPriority;

    CompatNotificationBuilder(Context context) {
        visible = false;
        minPriority = false;
        compatBuilder = new androidx.core.app.NotificationCompat.Builder(context);
        // Below Android N the builder is left without a group, and clearGroup follows the same
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            compatBuilder.setGroup("lannovo_group");
        }
    }

    @Override
    public final BarNotificationBuilder clearGroup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            compatBuilder.setGroup(null);
        }
        return this;
    }

    @Override
    public final BarNotificationBuilder setWhen(long when) {
        compatBuilder.setWhen(when);
        return this;
    }

    @Override
    public final Notification build() {
        boolean visible = this.visible;
        androidx.core.app.NotificationCompat.Builder builder = compatBuilder;
        // minPriority is only ever set to false, so the visible flag alone decides priority and
        // visibility here.
        if (minPriority || !visible) {
            // A hidden notification gets private visibility, not the secret visibility of the
            // platform builders' setVisible(false), so it still appears on the lock screen with
            // its content hidden.
            builder.setPriority(Notification.PRIORITY_MIN);
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        } else {
            // Both values are rewritten on every build, so a setVisible call made between two
            // builds changes only the second result.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    @Override
    public BarNotificationBuilder setBigContentView(RemoteViews views) {
        compatBuilder.setCustomBigContentView(views);
        return this;
    }

    @Override
    public final BarNotificationBuilder clearMinPriority() {
        minPriority = false;
        return this;
    }

    @Override
    public final BarNotificationBuilder setVisible(boolean visible) {
        // Only the flag is stored; the builder is untouched until build.
        this.visible = visible;
        return this;
    }

    @Override
    public final BarNotificationBuilder setOngoing() {
        compatBuilder.setOngoing(true);
        return this;
    }

    @Override
    public final BarNotificationBuilder setContent(RemoteViews contentView) {
        compatBuilder.setContent(contentView);
        return this;
    }

    @Override
    public final BarNotificationBuilder setSmallIcon(int icon) {
        compatBuilder.setSmallIcon(icon);
        return this;
    }

    @Override
    public final BarNotificationBuilder setTitle(String title) {
        // Unlike the channel builder, the title goes to the compat builder at once, with no
        // fallback when it is null.
        compatBuilder.setContentTitle(title);
        return this;
    }

    @Override
    public final BarNotificationBuilder setContentIntent(PendingIntent intent) {
        compatBuilder.setContentIntent(intent);
        return this;
    }
}
