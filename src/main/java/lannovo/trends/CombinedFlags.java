/*
 * Feature flags that are on only when both the widget element type and the notification
 * preferences agree, for the global switch and for each flag id.
 */
package lannovo.trends;

import ru.yandex.lannovo.notification.NotificationPreferences;

public final class CombinedFlags implements FeatureFlags {
    private final WidgetElementType primary;
    private final FeatureFlags secondary;

    public CombinedFlags(WidgetElementType primary, NotificationPreferences secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final boolean isEnabled() {
        // Short-circuits: secondary is not asked when primary is off.
        return primary.isEnabled() && secondary.isEnabled();
    }

    @Override
    public final boolean isEnabledFor(String flagId) {
        return primary.isEnabledFor(flagId) && secondary.isEnabledFor(flagId);
    }
}
