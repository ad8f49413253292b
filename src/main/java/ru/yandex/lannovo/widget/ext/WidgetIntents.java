/*
 * Stores the widget id both as an extra and in a data URI query. Intent equality ignores extras,
 * so intents that differ only by widget id still differ through their data.
 */
package ru.yandex.lannovo.widget.ext;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;

public final class WidgetIntents {
    public static void attachWidgetId(final Intent intent, final int appWidgetId) {
        Uri uri = Uri.parse("lannoVoWidget:").buildUpon()
                .appendQueryParameter(AppWidgetManager.EXTRA_APPWIDGET_ID, String.valueOf(appWidgetId)).build();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (uri != null) {
            intent.setData(uri);
        }
    }
}
