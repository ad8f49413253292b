/*
 * Keeps a per-widget index in private "widget_prefs" SharedPreferences. The key is
 * "module_last_news_" followed by WidgetPreferences.prefKey(widgetId, "current_news_index"). Reads
 * return 0 when nothing is stored, and writes use apply, which saves asynchronously.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

public final class LastNewsPrefs {

    public static int getLastNewsId(Context context, int widgetId) {
        return context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
                .getInt("module_last_news_" +
                        WidgetPreferences.prefKey(widgetId, "current_news_index"), 0);
    }

    public static void setLastNewsId(Context context, int widgetId, int newsId) {
        context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("module_last_news_" +
                        WidgetPreferences.prefKey(widgetId, "current_news_index"), newsId)
                .apply();
    }
}
