/*
 * Reads the show flags from intents and reports a two-step statistics event that measures the
 * first notification draw after a reboot. onReboot logs a reboot step and stores its timestamp as
 * a session id. The next onDrawNotification takes and clears that id and logs a draw step with the
 * same id. Later draws log nothing until another reboot.
 */
package ru.yandex.lannovo.notification;

import android.content.Intent;

import androidx.annotation.Nullable;

import widget.events.EventParams;
import widget.events.EventReporter;
import ru.yandex.searchlib.LannoVoFacade;

public final class NotificationIntents {
    public static boolean isForceUpdate(@Nullable Intent intent) {
        // A null intent and a missing extra both read as false.
        return intent != null && intent.getBooleanExtra("force_update_notification", false);
    }

    public static boolean isUpdatePreferences(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra("update_preferences", false);
    }

    static void onDrawNotification() {
        long rebootTime = LannoVoFacade.getPreferences().getPreferences().getNotificationDrawAfterRebootSessionId();
        // The id is cleared before logging, so each reboot id is reported with at most one draw.
        LannoVoFacade.getPreferences().getPreferences().clearNotificationDrawAfterRebootSessionId();
        // -1 means no reboot is waiting for its draw.
        if (rebootTime != -1L) {
            logDrawEvent(rebootTime, "draw");
        }

    }

    static void onReboot() {
        // The reboot time doubles as the id that pairs the two events.
        long currentTimeMillis = System.currentTimeMillis();
        logDrawEvent(currentTimeMillis, "reboot");
        LannoVoFacade.getPreferences().getPreferences().setNotificationDrawAfterRebootSessionId(currentTimeMillis);
    }

    private static void logDrawEvent(long id, String step) {
        EventReporter reporter = LannoVoFacade.getStatistics();
        EventParams params = EventReporter.createParams(2);
        params.put("step", step);
        params.put("id", id);
        reporter.reportEvent("lannovo_draw_notification_after_reboot", params);
    }
}
