/*
 * Contract for a widget's item source, giving items per widget id, title and icon resources, a
 * version and a preview count.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import java.util.List;

public interface WidgetDataProvider {
    List<String> getItems(Context context, int appWidgetId);

    int getTitleResId();

    int getIconResId();

    int getVersion();

    int getPreviewCount(Context c);
}
