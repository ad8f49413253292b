/*
 * Feature flags that never report anything enabled but use a "trend" query as a trigger. When a
 * search-line widget is placed, or its provider is enabled in preferences, and the switch is on,
 * the lifecycle listener is told to update.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.pkginfo.ArrayUtils;
import app.prefs.Switchable;
import lannovo.trends.FeatureFlags;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;

final class TrendUpdateFilter implements FeatureFlags {

    private final Context context;
    private final WidgetConfiguration config;
    private final WidgetLifecycleListener lineSource;
    private final Switchable provider;

    public TrendUpdateFilter(@NonNull Application context,
                             @NonNull WidgetConfiguration config,
                             @NonNull WidgetLifecycleListener lineSource,
                             @NonNull Switchable provider) {
        this.context = context;
        this.config = config;
        this.lineSource = lineSource;
        this.provider = provider;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isEnabledFor(String key) {
        // Any key other than "trend" is answered false without side effects.
        if (!"trend".equals(key)) {
            return false;
        }
        WidgetConfiguration widgetConfig = this.config;
        Context c = this.context;

        // Stops only when no widget of the configured provider is placed and the provider is also
        // not enabled in widget preferences. Either condition alone is enough to continue.
        if (ArrayUtils.isEmpty(widgetConfig.getWidgetIds(c))
                && !WidgetPreferences.isProviderEnabled(c,
                widgetConfig.getProviderClass())) {
            return false;
        }

        if (provider.isEnabled()) {
            lineSource.onUpdate();
        }
        // The answer is false on every path, so the update call is the method's only effect.
        return false;
    }
}
