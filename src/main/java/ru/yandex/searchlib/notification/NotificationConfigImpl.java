/*
 * Fixed configuration that answers false to both questions: by default it does not ask about
 * turning off, and it does not check for rival applications.
 */
package ru.yandex.searchlib.notification;

import ru.yandex.searchlib.NotificationConfig;

public class NotificationConfigImpl implements NotificationConfig {
    @Override
    public boolean getDefaultIsAskForTurnOff() {
        return false;
    }

    public boolean shouldCheckOnRivalApplications() {
        return false;
    }
}
