/*
 * Declares a fluent builder for the bar's notification. Each setter returns the builder so calls
 * can be chained, and build() turns the collected settings into an Android Notification.
 */
package app.searchbar;

import android.app.Notification;
import android.app.PendingIntent;
import android.widget.RemoteViews;

public interface BarNotificationBuilder
{
	BarNotificationBuilder setContentIntent(PendingIntent intent);

	BarNotificationBuilder setTitle(String title);

	BarNotificationBuilder setSmallIcon(int icon);

	BarNotificationBuilder setContent(RemoteViews views);

	BarNotificationBuilder setOngoing();

	BarNotificationBuilder setVisible(boolean visible);

	BarNotificationBuilder clearMinPriority();

	BarNotificationBuilder setBigContentView(RemoteViews views);

	Notification build();

	BarNotificationBuilder setWhen(long when);

	BarNotificationBuilder clearGroup();
}
