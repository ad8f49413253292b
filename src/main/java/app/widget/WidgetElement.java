/*
 * Base for data-backed widget elements. Subclasses supply resource ids, a renderer and a click
 * intent for their CacheMarker data, and the final methods turn those into colors, titles, views
 * and bindings.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

public abstract class WidgetElement<D extends CacheMarker> implements ElementProvider {
   /**
    * Not checked for null here; the TrafficElement and WeatherElement click intents accept null.
    */
   private final D data;

   protected abstract PendingIntent createClickIntent(Context context, D data, int widgetId);

   protected abstract ElementUpdater createRenderer(Context context, D data);

   protected abstract int getBackgroundRes();

   protected abstract int getContainerId();

   protected abstract int getLayoutId();

   protected abstract int getTitleRes();

   protected WidgetElement(D data) {
      this.data = data;
   }

   @Override
   public final void applyTo(final int widgetId, final Context context, final RemoteViews views) {
      D data = this.data;
      // The renderer fills the views first, then the click intent is attached to the container id;
      // both steps work on the same RemoteViews passed in.
      this.createRenderer(context, data).applyTo(context, views, false);
      views.setOnClickPendingIntent(this.getContainerId(), this.createClickIntent(context, data, widgetId));
   }

   @Override
   public final int getBackgroundColor(final Context context) {
      return ContextCompat.getColor(context, this.getBackgroundRes());
   }

   @Override
   public final int getSpanCount() {
      // Every data-backed element reports -1 as its span count.
      return -1;
   }

   @Override
   public final String getTitle(final Context context) {
      return context.getString(this.getTitleRes());
   }

   @Override
   public final RemoteViews createViews(final Context context) {
      return new RemoteViews(context.getPackageName(), this.getLayoutId());
   }
}
