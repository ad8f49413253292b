/*
 * Clock widget element with a normal and a big variant; its create factory returns the
 * rounded-corners subclass when asked. applyTo points the click at a time informer link, then
 * shows or hides the alarm icon depending on whether the system reports an upcoming alarm clock.
 * getLayoutId and updateAlarmIcon are the two hooks that subclasses override.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import app.deeplink.LannovoLink;

public class TimeElement implements ElementProvider {
   private final int size;

   public static final TimeElement create(final int size, final boolean roundedCorners) {
      TimeElement element;
      if (roundedCorners) {
         element = new RoundedCornersTimeElement(size);
      } else {
         element = new TimeElement(size);
      }

      return element;
   }

   @Override
   public final void applyTo(final int widgetId, final Context context, final RemoteViews views) {
      views.setOnClickPendingIntent(R.id.time_element_container, LannovoLink.informer(widgetId, "time").toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
      // The string alarm is the value of Context.ALARM_SERVICE; getNextAlarmClock returns null
      // when no alarm clock is set.
      AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
      boolean hasAlarm;
      if (alarmManager.getNextAlarmClock() != null) {
         hasAlarm = true;
      } else {
         hasAlarm = false;
      }

      this.updateAlarmIcon(views, hasAlarm);
   }

   @Override
   public final int getBackgroundColor(final Context context) {
      return ContextCompat.getColor(context, R.color.lannovo_widget_preview_element_time_background);
   }

   @Override
   public final int getIcon() {
      return R.drawable.lannovo_widget_preferences_element_time_icon;
   }

   @Override
   public final String getId() {
      String id;
      // Size 1 gives TimeBig, while 0, 2 or any other value gives Time, matching the layout
      // choice.
      if (this.isBig()) {
         id = "TimeBig";
      } else {
         id = "Time";
      }

      return id;
   }

   @Override
   public final int getSpanCount() {
      return -1;
   }

   @Override
   public final String getTitle(final Context context) {
      return context.getString(R.string.lannovo_widget_preferences_element_time_title);
   }

   @Override
   public final RemoteViews createViews(final Context context) {
      // Calls the overridable getLayoutId, so subclasses change the layout without touching this
      // method.
      return new RemoteViews(context.getPackageName(), this.getLayoutId());
   }

   public TimeElement(final int size) {
      this.size = size;
   }

   int getLayoutId() {
      int layout;
      if (this.isBig()) {
         layout = R.layout.lannovo_widget_time_element_big;
      } else {
         layout = R.layout.lannovo_widget_time_element;
      }

      return layout;
   }

   final boolean isBig() {
      boolean big;
      if (this.size == 1) {
         big = true;
      } else {
         big = false;
      }

      return big;
   }

   void updateAlarmIcon(final RemoteViews views, final boolean hasAlarm) {
      int visibility;
      if (hasAlarm) {
         // The image is set each time the icon is shown; GONE also removes the icon's space from
         // the layout.
         views.setImageViewResource(R.id.alarm_icon, R.drawable.lannovo_widget_alarm_icon);
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      views.setViewVisibility(R.id.alarm_icon, visibility);
   }
}
