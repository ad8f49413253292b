/*
 * Builds notifications for Android O and later, where each notification belongs to a channel. The
 * constructor creates the builder bound to the channel id, and the inherited setters write to it,
 * while the title is held back until build. build first registers a channel group and the channel
 * with the NotificationManager, taking importance and lockscreen visibility from the inherited
 * flags. It then sets the title and builds the notification.
 */
package ru.yandex.lannovo.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import app.searchbar.BarNotificationBuilder;

import com.yandex.widget.R;

@TargetApi(Build.VERSION_CODES.O)
final class ChannelNotificationBuilder extends BaseNotificationBuilder {

    private final Notification.Builder builder;

    private String channelId;
    private String channelName;
    /**
     * Set to null in the constructor and nowhere else here, so build always uses the description
     * string resource.
     */
    private String channelDescription;

    private CharSequence title;

    ChannelNotificationBuilder(Context context, String channelId, String channelName) {
        super(context);
        // Every notification from this builder starts in the same group; clearGroup
        // clears it.
        builder = new Notification.Builder(context, channelId);
        builder.setGroup("lannovo_group");
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = null;
    }

    @Override
    public final Notification build() {
        // A null name given to the constructor falls back to the string resource, and the resolved
        // name is reused below as the default title.
        CharSequence channelName = (this.channelName != null) ? this.channelName : getContext().getString(R.string.lannovo_notification_channel_name);
        String channelDescription = (this.channelDescription != null) ? this.channelDescription : getContext().getString(R.string.lannovo_notification_channel_description);
        // Importance follows only the min-priority flag: min when it is set, otherwise low.
        int importance = isMinPriority() ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW;

        NotificationChannel channel = new NotificationChannel(this.channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setLockscreenVisibility(!isVisible() ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC);
        // The channel is kept quiet: no vibration, lights, sound, badge or Do Not Disturb bypass.
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        channel.setShowBadge(false);
        channel.setBypassDnd(false);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelGroupName = getContext().getString(R.string.lannovo_notification_channel_group_name);
        // The group is registered before the channel is tied to it and created, and this is
        // repeated on every build call with the same fixed group id.
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("lannovo_channel_group", channelGroupName));
        channel.setGroup("lannovo_channel_group");
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = this.builder;
        // Without setTitle the shown title is the resolved channel name; for example, a null title
        // and a null constructor name give the channel name string resource.
        builder.setContentTitle(title != null ? title : channelName);
        return builder.build();
    }

    @Override
    public BarNotificationBuilder setBigContentView(RemoteViews views) {
        builder.setCustomBigContentView(views);
        return this;
    }

    @Override
    public final BarNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected final Notification.Builder getBuilder() {
        return builder;
    }
}
