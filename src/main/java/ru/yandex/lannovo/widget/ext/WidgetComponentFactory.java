/*
 * Builds the widget view engines: a multi-line BaseWidgetViews that takes a data source and a
 * lines source, and a single-line OneLineWidgetViews. Each create call first calls onEnabled on
 * the lifecycle listener and then gives that same listener to the new engine. Creating several
 * engines therefore calls onEnabled once for each engine.
 */
package ru.yandex.lannovo.widget.ext;

import androidx.annotation.NonNull;

import java.util.Map;

import app.prefs.Togglable;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;

public final class WidgetComponentFactory {

    @NonNull
    private final WidgetLifecycleListener config;

    public WidgetComponentFactory(@NonNull final WidgetLifecycleListener config) {
        this.config = config;
    }

    @NonNull
    public BaseWidgetViews createEngine(
            final @NonNull Togglable switcher,
            final @NonNull WidgetSettings settings,
            final @NonNull WidgetLinesSource linesSource,
            final @NonNull WidgetConfiguration info,
            final @NonNull WidgetDataSource dataSource,
            final @NonNull Map dataLoaders
    ) {
        final int[] ids = WidgetUtils.emptyIds;
        info.getProviderClass();
        config.onEnabled();
        return new BaseWidgetViews(
                dataLoaders, switcher, config, info, dataSource, linesSource, settings
        );
    }

    @NonNull
    public OneLineWidgetViews createSimpleEngine(
            final @NonNull Togglable switcher,
            final @NonNull WidgetSettings settings,
            final @NonNull WidgetConfiguration info,
            final @NonNull Map dataLoaders
    ) {
        final int[] ids = WidgetUtils.emptyIds;
        info.getProviderClass();
        config.onEnabled();
        return new OneLineWidgetViews(dataLoaders, switcher, config, settings);
    }
}
