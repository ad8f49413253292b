/*
 * Time element for the rounded-corners design. It swaps in its own small and big layouts and,
 * unlike the base class, only toggles the alarm icon's visibility without setting its image.
 */
package app.widget;

import android.view.View;
import android.widget.RemoteViews;

import com.yandex.widget.R;

final class RoundedCornersTimeElement extends TimeElement {
   @Override
   final int getLayoutId() {
      int layout;
      if (this.isBig()) {
         layout = R.layout.lannovo_widget_rounded_corners_design_time_element_big;
      } else {
         layout = R.layout.lannovo_widget_rounded_corners_design_time_element;
      }

      return layout;
   }

   @Override
   final void updateAlarmIcon(final RemoteViews views, final boolean hasAlarm) {
      int visibility;
      if (hasAlarm) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      views.setViewVisibility(R.id.alarm_icon, visibility);
   }

   RoundedCornersTimeElement(final int size) {
      // Size is kept by TimeElement; a size of 1 selects the big layout.
      super(size);
   }
}
