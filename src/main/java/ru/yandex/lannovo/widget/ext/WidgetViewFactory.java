/*
 * Contract for building a widget's RemoteViews for a widget id, either plainly or from a style
 * name together with the widget's new options bundle.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

public interface WidgetViewFactory {
    RemoteViews createRemoteViews(Context ctx, int widgetId);

    RemoteViews createRemoteViewsWithOptions(
        Context ctx,
        int widgetId,
        String currentStyle,
        Bundle newOptions
    );
}
