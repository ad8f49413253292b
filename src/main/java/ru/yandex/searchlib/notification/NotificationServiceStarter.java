/*
 * Decides, on a background executor, whether the notification service should run for this package,
 * and starts or stops it to match. The check passes through several gates in order: the bar must
 * be available at all, a static 15-minute throttle must allow it (unless the caller skips the time
 * check), and the clid data must be ready. Then no incompatible clidable apps may be installed,
 * this package must be the active application, and the bar must be enabled. While the clid data is
 * not ready, the service is stopped and a one-shot listener is registered to repeat the check
 * without throttling once the data is ready.
 */
package ru.yandex.searchlib.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import ru.yandex.common.clid.ClidHelper;
import ru.yandex.common.clid.ClidInfo;
import ru.yandex.common.clid.ClidService;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.preferences.PreferencesHolder;
import ru.yandex.searchlib.utils.ConfigUtils2;
import ru.yandex.searchlib.utils.Logger;

public class NotificationServiceStarter {

    public static final String TAG = "LannoVo:NotificationServiceStarter";
    public static final long UPDATE_TIME = TimeUnit.MINUTES.toMillis(15);

    /**
     * Shared by all callers without locking. It holds the earliest time at which a time-checked
     * start may run again.
     */
    private static long sAllowedNotificationTime;

    public static void maybeStartService(@NonNull final Context context,
                                         @NonNull final Intent intent,
                                         final boolean checkTime) {
        // The check can block on clid data, so it always runs off the caller's thread. An
        // interruption is only logged.
        LannoVo.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    maybeStartServiceSync(context, intent, checkTime);
                } catch (final InterruptedException e) {
                    LannoVo.logException(e);
                }
            }
        });
    }

    static void maybeStartServiceSync(@NonNull final Context context, @NonNull final Intent intent, final boolean checkTime)
            throws InterruptedException {
        if (!LannoVo.isBarAvailable()) {
            Logger.info(TAG, "Bar is totally disabled. Stop service");
            stopService(context);
            return;
        }

        final NotificationPreferences notificationPreferences = LannoVo.getNotificationPreferences();
        final ClidInfo clidInfo = LannoVo.getClidInfo();
        final String packageName = context.getPackageName();

        Logger.debug(TAG, packageName + " MAYBE START SERVICE");

        final long now = System.currentTimeMillis();

        // Example: a checked call at time T sets the limit to T + 15 min, so a checked call at T +
        // 5 min returns here without doing anything.
        if (checkTime && (now < sAllowedNotificationTime)) {
            Logger.debug(TAG, packageName + " MAYBE START SERVICE: UPDATE_TIME hasn't passed yet");
            return;
        }

        // Pushed forward before the ready-state checks, so even unchecked calls, and runs that end
        // by stopping the service, restart the 15-minute window.
        sAllowedNotificationTime = now + UPDATE_TIME;

        // Ready state: -1 error, 0 not ready, 1 ready
        final int interrupterStatus = clidInfo.getReadyState();
        switch (interrupterStatus) {
            case -1:
                Logger.debug(TAG, packageName + " has errors in database, will not show bar");
                stopService(context);
                break;
            case 0: {
                Logger.debug(TAG, packageName + " MAYBE START SERVICE: CLID MANAGER IS NOT READY");
                stopService(context);
                final ClidManagerReadyStateListener listener =
                        new ClidManagerReadyStateListener(context, intent);
                // The listener retries without the time check and removes itself after its first
                // callback. ClidService is started so that the ready state can change.
                clidInfo.readyStateListeners.add(listener);
                ClidService.start(context.getApplicationContext());
                break;
            }
            case 1: {
                Logger.debug(TAG, packageName + " MAYBE START SERVICE: CLID MANAGER IS READY");

                if (hasIncompatibleClidableApps(context)) {
                    Logger.debug(TAG, packageName + " has old clidable packages, will not show bar");
                    stopService(context);
                    break;
                }

                final PreferencesHolder preferencesHolder = LannoVo.getPreferencesManager().getPreferencesHolder();
                // The flag defaults to true, so the sync runs once and then stays off once the
                // false value has been written.
                if (preferencesHolder.preferences.getBoolean("key_first_time_notification_preferences_sync", true)) {
                    LannoVo.syncNotificationPreferences();
                    preferencesHolder.preferences.edit()
                            .putBoolean("key_first_time_notification_preferences_sync", false)
                            .apply();
                }
                LannoVo.onClidManagerReady();

                // Only the package that the clid data names as active may show the bar; every
                // other package stops its own service.
                if (!packageName.equals(clidInfo.getActiveApplication())) {
                    Logger.debug(TAG, packageName + " MAYBE START SERVICE: EXIT 1");
                    stopService(context);
                } else if (notificationPreferences.isBarEnabled()) {
                    Logger.debug(TAG, packageName + " MAYBE START SERVICE: START SERVICE");
                    // The start is handed to ConfigUtils2.post instead of being called on this
                    // background thread.
                    ConfigUtils2.post(new Runnable() {
                        @Override
                        public void run() {
                            context.startService(intent);
                        }
                    });
                } else {
                    Logger.debug(TAG, packageName + " MAYBE START SERVICE: EXIT 2");
                    stopService(context);
                }
                break;
            }
        }
    }

    public static boolean hasIncompatibleClidableApps(final Context context) {
        return ClidHelper.getIncompatibleApps(context).size() > 0;
    }

    public static void maybeStartService(@NonNull final Context context) {
        // Both the intent and the call use the application context, and this is the only entry
        // point here that applies the 15-minute throttle.
        final Intent intent = new Intent(context.getApplicationContext(), NotificationService.class);
        maybeStartService(context.getApplicationContext(), intent, true);
    }

    public static void maybeUpdateInformers(@NonNull final Context context) {
        final Intent intent = new Intent(context, NotificationService.class);
        maybeStartService(context, intent, false);
    }

    public static void updateBar(@NonNull final Context context) {
        restartOnSettingChanged(context);
    }

    public static void restartOnSettingChanged(@NonNull final Context context) {
        Logger.debug(TAG, "START SERVICE: restartOnSettingChanged");
        final Intent intent = new Intent(context, NotificationService.class);
        // Marks the start as a restart without a preference update, for the service to read.
        intent.putExtra("update_preferences", false);
        maybeStartService(context, intent, false);
    }

    public static void restartOnSettingChanged(@NonNull final Context context,
                                               final String packageName) {
        if (packageName == null) {
            Logger.error(TAG, "APPLICATION TO START NOTIFICATION BAR IS NULL");
            return;
        }

        // Targets the service class inside another package, and FLAG_INCLUDE_STOPPED_PACKAGES lets
        // the intent reach that package even if it is in the stopped state.
        final Intent intent = new Intent().setComponent(
                new ComponentName(packageName, NotificationService.class.getCanonicalName()))
                .setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("update_preferences", false);
        Logger.debug(TAG, "START SERVICE: restartOnSettingChanged (application)");
        maybeStartService(context.getApplicationContext(), intent, false);
    }

    /**
     * Notifies LannoVo and cancels the notification before stopping the service.
     */
    public static void stopService(@NonNull final Context context) {
        LannoVo.onStopService(context);
        NotificationService.cancelNotification(context);
        context.stopService(new Intent(context, NotificationService.class));
    }

    private static class ClidManagerReadyStateListener implements ClidInfo.ReadyStateListener {
        private final Context mContext;
        private final Intent mIntent;

        ClidManagerReadyStateListener(@NonNull final Context context,
                                      @NonNull final Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        @Override
        public void onReadyState() {
            // Runs with checkTime false, because the throttle window was already consumed by the
            // call that registered this listener.
            maybeStartService(mContext, mIntent, false);
            LannoVo.getClidInfo().readyStateListeners.remove(this);
        }
    }
}
