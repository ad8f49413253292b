/*
 * Placeholder ElementProvider that only carries an id, LAST_NEWS_ID, built once at class load by
 * WidgetUtils.withSidePrefix from LastNews.
 */
package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

import ru.yandex.lannovo.widget.ext.WidgetUtils;

public final class WidgetConstants implements ElementProvider {
   public static final String LAST_NEWS_ID;

   @Override
   public final void applyTo(final int widgetId, final Context context, final RemoteViews views) {
      // It is not meant to be rendered: applyTo throws, getTitle and createViews return null, and
      // color and icon are 0.
      throw new UnsupportedOperationException("For internal usage only");
   }

   @Override
   public final int getBackgroundColor(final Context context) {
      return 0;
   }

   @Override
   public final int getIcon() {
      return 0;
   }

   @Override
   public final String getId() {
      return LAST_NEWS_ID;
   }

   @Override
   public final int getSpanCount() {
      return -1;
   }

   @Override
   public final String getTitle(final Context context) {
      return null;
   }

   @Override
   public final RemoteViews createViews(final Context context) {
      return null;
   }

   static {
      LAST_NEWS_ID = WidgetUtils.withSidePrefix("LastNews");
   }
}
