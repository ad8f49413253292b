/*
 * Binds WidgetSettings to one widget id by forwarding each call to a static WidgetPreferences read
 * for that id. Follow the code rather than the names: getThemeId returns the transparency,
 * getColorScheme returns the enabled lines count, and isEnabledFor returns isTrendEnabled.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import java.util.List;

/**
 * Widget settings based on widget preferences provided by {@link WidgetPreferences}
 *
 */
public final class WidgetIdSettings implements WidgetSettings {

    private final int widgetId;

    public WidgetIdSettings(final int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public final boolean isSearchLineShown(final Context context) {
        return WidgetPreferences.isSearchlineEnabled(context, this.widgetId);
    }

    @Override
    public final int getThemeId(final Context context) {
        return WidgetPreferences.getTransparency(context, this.widgetId);
    }

    @Override
    public final int getColorScheme(final Context context) {
        return WidgetPreferences.getEnabledLinesCount(context, this.widgetId);
    }

    @Override
    public final List<String> getLineElements(final Context context, final int line) {
        // The line index is passed before the widget id, in the order
        // WidgetPreferences.getElements expects.
        return WidgetPreferences.getElements(context, line, this.widgetId);
    }

    public final boolean isVoiceEnabled(final Context context) {
        // Returns the personal-collections preference for this widget. It is not part of
        // WidgetSettings.
        return WidgetPreferences.isPersonalCollectionsEnabled(context, this.widgetId);
    }

    public final boolean isTrendEnabled(final Context context) {
        // Returns the default search-line preference for this widget. It is not part of
        // WidgetSettings.
        return WidgetPreferences.isSearchlineEnabledDefault(context, this.widgetId);
    }

    @Override
    public final boolean isEnabledFor(final Context context) {
        return WidgetPreferences.isTrendEnabled(context, this.widgetId);
    }
}
