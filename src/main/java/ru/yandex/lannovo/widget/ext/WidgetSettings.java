/*
 * Per-widget UI queries that renderers make with a Context each time. WidgetIdSettings answers
 * them from stored preferences.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import java.util.List;

/**
 * UI settings for the widget
 *
 */
public interface WidgetSettings {

    boolean isSearchLineShown(Context context);

    int getThemeId(Context context);

    int getColorScheme(Context context);

    /**
     * line selects which configured line's element ids are returned.
     */
    List<String> getLineElements(Context context, int line);

    boolean isEnabledFor(Context context);
}
