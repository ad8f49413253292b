/*
 * Decides, per provider name, whether one widget shows that provider's data by checking which
 * elements that widget's preferences contain. Names listed in extraSources count as enabled when
 * any of their element keys is present. "trend" defers to a WidgetEnabledCondition once the widget
 * has a line index above 0. Any other name is looked up with its side prefix. The name-free
 * isEnabled always returns false.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import app.prefs.Switchable;
import app.rates.InformerTypes;
import net.StringMap;
import lannovo.trends.FeatureFlags;

final class WidgetExtensionChecker implements FeatureFlags {
    /**
     * Sized by the number of informer types; each value lists the element keys that stand for that
     * provider.
     */
    private static final StringMap extraSources
            = new StringMap<>(InformerTypes.TYPES.size());

    static {
        extraSources.put("weather",
                Collections.singletonList("Weather"));
        extraSources.put("traffic",
                Collections.singletonList("Traffic"));
        extraSources.put("currency",
                Arrays.asList("RatesUSD",
                        "RatesEUR"));
    }

    private final WidgetEnabledCondition helper;
    private final Context context;
    private final int widgetId;

    WidgetExtensionChecker(Context context, int widgetId, Switchable condition) {
        this.context = context.getApplicationContext();
        this.widgetId = widgetId;
        helper = new WidgetEnabledCondition(this.context, new WidgetIdSettings(widgetId), condition);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isEnabledFor(String providerName) {
        // A null result means the name has no fixed key list, and the name is checked in the else
        // branch.
        final Collection<String> extraValues = (Collection<String>) extraSources.getOrDefault(providerName, null);
        final boolean hasExtraValues = extraValues != null;
        if (hasExtraValues) {
            for (String side : extraValues) {
                if (WidgetPreferences.hasElement(context, side, widgetId)) {
                    return true;
                }
            }
            return false;
        } else {
            // Example: with a last line index of 0, "trend" skips the condition and is judged by
            // its prefixed element like any other name.
            if ("trend".equals(providerName)
                    && WidgetPreferences.getLastLineIndex(context, widgetId) > 0) {
                return helper.isOn();
            }
            return WidgetPreferences.hasElement(context, WidgetUtils.withSidePrefix(providerName), widgetId);
        }
    }
}
