/*
 * Answers whether a clid value equals the active application in the clid table, but only while
 * notifications are enabled; with notifications off it returns false without consulting the table.
 */
package app.searchbar;

public final class ClidNotificationMatcher {
    private final ru.yandex.common.clid.ClidPrefixTable clid;
    private final ru.yandex.lannovo.notification.NotificationPreferences notificationSettings;

    public final boolean matchesClid(String clidValue) {
        boolean enabled = this.notificationSettings.isNotificationEnabled();
        if (!enabled) {
            return false;
        }
        try {
            // only here so that the catch below compiles
            if (false) {
                throw (InterruptedException) null;
            }
            // A null clidValue throws NullPointerException here, since equals is called on it.
            return clidValue.equals(this.clid.getActiveApplication());
        }
        catch (InterruptedException interruptedException) {
            // Restores the interrupt flag and reports no match.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public ClidNotificationMatcher(ru.yandex.common.clid.ClidPrefixTable clid, ru.yandex.lannovo.notification.NotificationPreferences notificationSettings) {
        this.clid = clid;
        this.notificationSettings = notificationSettings;
    }
}
