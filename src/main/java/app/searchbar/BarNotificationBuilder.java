package app.searchbar;

import android.app.Notification;
import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * Builder for the bar notification. Setters return the builder so calls can be chained, and
 * build() produces the Notification.
 */
public interface BarNotificationBuilder
{
	BarNotificationBuilder setContentIntent2(PendingIntent intent);

	BarNotificationBuilder setTitle(String title);

	BarNotificationBuilder setPriority2(int priority);

	BarNotificationBuilder setCustomBigContentView(RemoteViews views);

	BarNotificationBuilder setAlertOnce();

	BarNotificationBuilder setOngoing2(boolean ongoing);

	BarNotificationBuilder setNoClear();

	BarNotificationBuilder setCustomContentView(RemoteViews views);

	Notification build();

	BarNotificationBuilder setWhen2(long when);

	BarNotificationBuilder setVisibilityPublic();
}
