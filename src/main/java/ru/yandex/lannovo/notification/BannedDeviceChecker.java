/*
 * Decides whether the bar notification must stay hidden on this device. It runs a fixed array of
 * checks in order and stops at the first one that reports a ban. A check that throws is logged as
 * an error and counted as a ban, so a failure leads to hiding. Of the two checks, one always
 * answers false. The other bans a device with a given system feature unless the stored status and
 * source codes of the bar form one allowed pair.
 */
package ru.yandex.lannovo.notification;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import java.util.Objects;

import ru.yandex.searchlib.LannoVoFacade;

public final class BannedDeviceChecker {
    /**
     * The result is true as soon as any check bans or throws, so the order only decides which
     * check ends the loop.
     */
    private static final BannedDeviceCheck[] CHECKS = new BannedDeviceCheck[]{new TclDeviceCheck(), new BannedDeviceChecker.YPhoneBanCheck()};

    /**
     * Returns false only when every check ran without throwing and none reported a ban. An empty
     * array would also give false.
     */
    public static boolean isBanned(@NonNull Application context) {
        BannedDeviceCheck[] checks = CHECKS;

        for (int i = 0; i < checks.length; ++i) {
            BannedDeviceCheck check = checks[i];

            boolean banned;
            try {
                banned = check.isBanned(context);
            } catch (Exception e) {
                Objects.toString(check);
                // Hiding on error means an unexpected failure never leads to the bar being shown.
                LannoVoFacade.getStatistics().logError("Check banned device for show bar failed", e);
                return true;
            }

            if (banned) {
                check.toString();
                return true;
            }
        }

        return false;
    }

    /**
     * Bans only devices that have the feature, and among those lets through status 5 with source
     * 2. For example, status 5 with no stored source (read as -1) is banned.
     */
    static final class YPhoneBanCheck extends YPhoneFeatureCheck {
        @Override
        public final boolean isBanned(@NonNull Application application) {
            if (!super.isBanned(application)) {
                return false;
            } else {
                NotificationPreferences prefs = LannoVoFacade.getNotifications();
                int statusCode = prefs.getStatusCode(1);
                // -1 is the default when no source code was ever written, and it never matches the
                // allowed pair.
                int sourceCode = prefs.getPrefs().getInt(NotificationPreferences.prefixedKey(1, "notification-source-code"), -1);
                // The bar stays allowed only for this status/source combination
                return !(statusCode == 5 && sourceCode == 2);
            }
        }
    }

    /**
     * Always answers false, so it never bans a device.
     */
    static final class TclDeviceCheck implements BannedDeviceCheck {
        @Override
        public final boolean isBanned(@NonNull Application application) {
            return false;
        }

        @Override
        public final String toString() {
            return "TCL 5042";
        }
    }

    @SuppressLint({"WrongConstant"})
    static class YPhoneFeatureCheck implements BannedDeviceCheck {
        @Override
        public boolean isBanned(@NonNull Application application) {
            LannoVoFacade.getViewState().getClass();
            // Bans exactly when the package manager reports the system feature; the subclass
            // narrows this further.
            return application.getPackageManager().hasSystemFeature("com.yandex.software.yphone");
        }
    }

    private interface BannedDeviceCheck {
        boolean isBanned(@NonNull Application application);
    }
}
