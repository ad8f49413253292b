/*
 * Moves the stored install status codes in NotificationPreferences between integer values. Slot 1
 * is updated by updateBarStatus and slot 2 by updateWidgetStatus. Each update stages its changes
 * on a single Editor and calls apply once at the end, so all edits of one call are committed
 * together. The two predicates classify a status code: 0 is unknown, and 3, 4 or 6 count as
 * explicitly disabled.
 */
package ru.yandex.searchlib.notification;

import android.annotation.SuppressLint;

import ru.yandex.common.clid.ClidInfo;

@SuppressLint("SwitchIntDef")
public final class InstallStatusHelper {
    private InstallStatusHelper() {
    }

    public static void updateBarStatus(final ClidInfo clidInfo,
                                       final NotificationPreferences preferences,
                                       final boolean isEnabled, final int reason) {
        // Read before editing, so the switches below act on the status as stored before this call.
        final int currentStatus = preferences.getInstallStatus(1);

        final NotificationPreferences.Editor cp = preferences.edit();
        cp.setBarEnabled(clidInfo, isEnabled, reason);
        // Status moves only when the enabled flag actually flips. For example, enabling with
        // stored status 0 updates the splash time and writes 5, and status 3, 4 or 6 becomes 5.
        // Disabling turns 0, 1, 2 or 5 into 6. Any other pair leaves the status alone.
        if (preferences.isBarEnabled() != isEnabled) { // state changed
            if (isEnabled) {
                switch (currentStatus) {
                    case 0:
                        cp.updateSplashTime(1).setInstallStatus(1, 5);
                        break;
                    case 3:
                    case 4:
                    case 6:
                        cp.setInstallStatus(1, 5);
                        break;
                    default:
                        break;
                }
            } else {
                switch (currentStatus) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        cp.setInstallStatus(1, 6);
                        break;
                    default:
                        break;
                }
            }
        }
        cp.apply();
    }

    public static void updateWidgetStatus(final NotificationPreferences preferences,
                                           final int state, final int installReason) {
        final NotificationPreferences.Editor cp = preferences.edit();
        // Only reason 0 uses the state argument, writing it as given. Reason 1 writes 5 only from
        // 0, 3, 4 or 6. Reasons 2 and 3 always write 6. Reason 4 resets 3, 4 or 6 to 0 and updates
        // the splash time. Any other reason still calls apply but stages nothing from this switch.
        switch (installReason) {
            case 0:
                cp.setInstallStatus(2, state);
                break;
            case 1:
                final int currentStatus = preferences.getInstallStatus(2);
                if (isDisabledExplicitly(currentStatus) || isInstallStatusUnknown(currentStatus)) {
                    cp.setInstallStatus(2, 5);
                }
                break;
            case 2:
            case 3:
                cp.setInstallStatus(2, 6);
                break;
            case 4:
                if (isDisabledExplicitly(preferences.getInstallStatus(2))) {
                    cp.updateSplashTime(2).setInstallStatus(2, 0);
                }
                break;
            default:
                break;
        }
        cp.apply();
    }

    public static boolean isInstallStatusUnknown(final int status) {
        return status == 0;
    }

    /**
     * Code 6 is what a bar disable writes, so a status set by updateBarStatus(false) counts as
     * explicitly disabled here.
     */
    public static boolean isDisabledExplicitly(final int status) {
        switch (status) {
            case 3:
            case 4:
            case 6:
                return true;
            default:
                return false;
        }
    }
}
