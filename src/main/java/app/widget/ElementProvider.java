package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * One informer element of a widget line: its id, title, icon and preview colour, and the
 * RemoteViews it creates and fills for a widget.
 */
public interface ElementProvider {
   String getId();

   String getTitle(Context context);

   int getIcon();

   int getBackgroundColor(Context context);

   int getSpanCount();

   RemoteViews createViews(Context context);

   void applyTo(int widgetId, Context context, RemoteViews views);
}
