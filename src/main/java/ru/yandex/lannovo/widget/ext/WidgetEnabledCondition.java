/*
 * A Togglable that is on only when the Switchable flag is enabled and settings.isEnabledFor is
 * true for the stored context. NeverCondition is always off, so OneLineWidgetViews then never
 * reads the trend provider.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;

import app.prefs.Switchable;
import app.prefs.Togglable;

public final class WidgetEnabledCondition implements Togglable {

    private final Context context;
    private final WidgetSettings settings;
    private final Switchable flag;

    public WidgetEnabledCondition(final Context context, final WidgetSettings settings,
                                  final Switchable flag) {
        this.context = context;
        this.settings = settings;
        this.flag = flag;
    }

    @Override
    public final boolean isOn() {
        // Short-circuits, so settings are not consulted while the flag is disabled.
        return this.flag.isEnabled() && this.settings.isEnabledFor(this.context);
    }

    public static final class NeverCondition implements Togglable {

        @Override
        public final boolean isOn() {
            return false;
        }
    }
}
