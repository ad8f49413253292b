/*
 * Captures six notification settings when constructed and later reports whether any of them
 * differs from the current NotificationPreferences. ClidService takes a snapshot before a
 * preferences merge and checks it afterwards to decide whether to redraw the notification.
 */
package ru.yandex.common.clid;

import ru.yandex.lannovo.notification.NotificationPreferences;

final class NotificationStateSnapshot {
    private final boolean enabled;
    private final boolean shown;
    private final boolean weatherOn;
    private final boolean trafficOn;
    private final boolean currencyOn;
    private final boolean trendOn;

    NotificationStateSnapshot(NotificationPreferences prefs) {
        String key = "weather";
        this.enabled = prefs.isNotificationEnabled();
        this.shown = prefs.isLockNotificationEnabled();
        this.weatherOn = prefs.isEnabledFor(key);
        key = "traffic";
        this.trafficOn = prefs.isEnabledFor(key);
        key = "currency";
        this.currencyOn = prefs.isEnabledFor(key);
        key = "trend";
        this.trendOn = prefs.isEnabledFor(key);
    }

    /**
     * Returns true as soon as one setting differs. The four feature keys must match the ones read
     * in the constructor, or a change to that feature would be missed.
     */
    public final boolean hasChanged(NotificationPreferences prefs) {
        String key = "trend";
        String key2 = "currency";
        String key3 = "traffic";
        String key4 = "weather";
        boolean changed = this.enabled != prefs.isNotificationEnabled() || this.shown != prefs.isLockNotificationEnabled() || this.weatherOn != prefs.isEnabledFor(key4) || this.trafficOn != prefs.isEnabledFor(key3) || this.currencyOn != prefs.isEnabledFor(key2) || this.trendOn != prefs.isEnabledFor(key);
        return changed;
    }
}
