/*
 * Common base for the platform Notification.Builder wrappers. Each setter forwards to the builder
 * that the subclass returns from getBuilder and returns this for chaining. The visible and
 * minPriority flags are kept here for the subclass's build to read. setVisible both records the
 * flag and writes visibility to the builder at once, so a subclass whose build writes visibility
 * again decides the final value.
 */
package ru.yandex.lannovo.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import app.searchbar.BarNotificationBuilder;

/**
 * Shared setters for the platform builders. Subclasses supply the builder and read the visible and
 * minPriority flags in build. A new instance starts visible.
 */
@TargetApi(Build.VERSION_CODES.M)
abstract class BaseNotificationBuilder implements BarNotificationBuilder {

    private final Context context;
    private boolean visible;
    private boolean minPriority;

    BaseNotificationBuilder(Context context) {
        visible = true;
        minPriority = false;
        // Only the application context is kept, so the builder holds no reference to an activity
        // or service passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public final BarNotificationBuilder clearGroup() {
        getBuilder().setGroup(null);
        return this;
    }

    @Override
    public final BarNotificationBuilder setWhen(long when) {
        getBuilder().setWhen(when);
        return this;
    }

    @Override
    public final BarNotificationBuilder clearMinPriority() {
        minPriority = false;
        return this;
    }

    @Override
    public final BarNotificationBuilder setVisible(boolean visible) {
        Notification.Builder builder = getBuilder();
        if (visible) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        } else {
            // Hiding also lowers the builder's priority to minimum. Showing again sets public
            // visibility but leaves that minimum priority on the builder.
            builder.setVisibility(Notification.VISIBILITY_SECRET).setPriority(Notification.PRIORITY_MIN);
        }
        this.visible = visible;
        return this;
    }

    @Override
    public final BarNotificationBuilder setOngoing() {
        getBuilder().setOngoing(true);
        return this;
    }

    @Override
    public final BarNotificationBuilder setContent(RemoteViews contentView) {
        getBuilder().setContent(contentView);
        return this;
    }

    @Override
    public final BarNotificationBuilder setSmallIcon(int icon) {
        getBuilder().setSmallIcon(icon);
        return this;
    }

    @Override
    public final BarNotificationBuilder setContentIntent(PendingIntent intent) {
        getBuilder().setContentIntent(intent);
        return this;
    }

    /**
     * Both subclasses return one final builder field, so the values written by the setters build
     * up on the same instance that build later uses.
     */
    protected abstract Notification.Builder getBuilder();

    protected final Context getContext() {
        return context;
    }

    protected final boolean isMinPriority() {
        return this.minPriority;
    }

    protected final boolean isVisible() {
        return this.visible;
    }
}
