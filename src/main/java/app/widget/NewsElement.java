/*
 * Widget element for news with a fixed id, icon, title and background color. Its layout is chosen
 * once in the constructor by the rounded-corners flag, and its click handler opens a news informer
 * link.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import app.deeplink.LannovoLink;

public final class NewsElement implements ElementProvider {
   private final int layoutId;

   @Override
   public final void applyTo(final int widgetId, final Context context, final RemoteViews views) {
      String newsUrl = context.getString(R.string.lannovo_widget_news_url);
      // The link carries the widget id and the news URL from resources. FLAG_UPDATE_CURRENT makes
      // a matching existing PendingIntent take the new extras instead of keeping stale ones.
      LannovoLink link = LannovoLink.informer(widgetId, "news");
      link.addParam("newsUrl", newsUrl);
      views.setOnClickPendingIntent(R.id.news_widget, link.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
   }

   @Override
   public final int getBackgroundColor(final Context context) {
      return ContextCompat.getColor(context, R.color.lannovo_widget_preview_element_news_background);
   }

   @Override
   public final int getIcon() {
      return R.drawable.lannovo_widget_informer_news;
   }

   @Override
   public final String getId() {
      return "News";
   }

   public NewsElement(final boolean roundedCorners) {
      int layout;
      if (roundedCorners) {
         layout = R.layout.lannovo_widget_rounded_corners_design_news_element;
      } else {
         layout = R.layout.lannovo_widget_news_element;
      }

      this.layoutId = layout;
   }

   @Override
   public final int getSpanCount() {
      // Returns -1 for span count, the same value the other single elements return.
      return -1;
   }

   @Override
   public final String getTitle(final Context context) {
      return context.getString(R.string.lannovo_widget_preferences_element_news_title);
   }

   @Override
   public final RemoteViews createViews(final Context context) {
      return new RemoteViews(context.getPackageName(), this.layoutId);
   }
}
