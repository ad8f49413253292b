/*
 * Reports on only when the given switch is enabled and the notification preferences enable the
 * "trend" id. The switch is checked first, so the preferences are not queried while it is off.
 */
package ru.yandex.searchlib;

import app.prefs.Switchable;
import app.prefs.Togglable;
import ru.yandex.lannovo.notification.NotificationPreferences;

final class TrendCondition implements Togglable {
    private final Switchable trendCondition;
    private final NotificationPreferences notifications;

    TrendCondition(NotificationPreferences notifications, Switchable trendCondition) {
        this.notifications = notifications;
        this.trendCondition = trendCondition;
    }

    @Override
    public final boolean isOn() {
        return this.trendCondition.isEnabled() && this.notifications.isEnabledFor("trend");
    }
}
