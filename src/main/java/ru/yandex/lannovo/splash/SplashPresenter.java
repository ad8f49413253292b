/*
 * Handles splash events for the bar by writing a status code under key 1 in the notification
 * preferences and by reporting actions. A back press only records a status. Skip, decline, open
 * settings and dismiss also set the bar state, then either show or dismiss the notification
 * through the router. Reports go both to the event reporter and to the SplashEventLog, tagged with
 * the opt-in mode and "bar".
 */
package ru.yandex.lannovo.splash;

import widget.events.EventReporter;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationPreferences;

final class SplashPresenter implements SplashEvents {
    private final boolean optInMode;

    private final NotificationPreferences notificationHelper;

    private final ClidPrefixTable clidProvider;
    private final EventReporter statistics;
    private final SplashEventLog settingsStore;
    private final SplashNotifier router;

    SplashPresenter(ClidPrefixTable clidProvider, NotificationPreferences notificationHelper,
                    SplashNotifier router, EventReporter statistics, SplashEventLog settingsStore,
                    boolean optInMode) {
        this.clidProvider = clidProvider;
        this.notificationHelper = notificationHelper;
        this.router = router;
        this.statistics = statistics;
        this.settingsStore = settingsStore;
        this.optInMode = optInMode;
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onBackPressed() {
        // bar status: 1 normally; in opt-in mode 4, or 3 if it already was 4
        if (optInMode) {
            // Reads the stored code before writing. For example, the first back in opt-in mode
            // stores 4 and a second back stores 3.
            if (notificationHelper.getStatusCode(1) == 4) {
                reportState(3);
                return;
            }
            reportState(4);
            return;
        }
        reportState(1);
    }

    @Override
    public final void reportAction(String button) {
        statistics.reportAction(optInMode, button, "bar");
        // Only "no", "yes" and "ok" go to the settings store; any other label is sent only to the
        // reporter.
        switch (button) {
        case "no":
            settingsStore.no(optInMode);
            break;
        case "yes":
            settingsStore.yes(optInMode);
            break;
        case "ok":
            settingsStore.ok(optInMode);
            break;
        }
    }

    @Override
    public final void onBackButton() {
        statistics.reportAction(optInMode, "back", "bar");
        settingsStore.back(optInMode);
    }

    @Override
    public final void onSkip() {
        // Skip stores result 3 with enable false, then shows the notification.
        finishWithResult(3, false, false);
    }

    @Override
    public final void onDecline() {
        // Decline and open settings both enable the bar and show the notification; they differ
        // only in the stored result, 1 versus 2.
        finishWithResult(1, true, false);
    }

    @Override
    public final void onOpenSettings() {
        finishWithResult(2, true, false);
    }

    /**
     * n/a in opt-in mode
     */
    @Override
    public final void onDismissed() {
        // Outside opt-in mode this stores 5, enables the bar and dismisses the notification
        // instead of showing it.
        if (!optInMode) {
            finishWithResult(5, true, true);
        }
    }

    @Override
    public final void onSettingsClicked() {
        statistics.reportAction(optInMode, "settings", "bar");
        settingsStore.settings(optInMode);
    }

    @Override
    public final void onImpression() {
        statistics.reportInfo("bar", optInMode);
        settingsStore.info(optInMode);
    }

    /**
     * result becomes the status code under key 1, enable goes to setBarState, and cancel picks
     * dismiss over show. The preferences are committed before the router is called.
     */
    final void finishWithResult(int result, boolean enable, boolean cancel) {
        NotificationPreferences.PreferencesEditor editor = notificationHelper.edit();
        final ClidPrefixTable clidProvider = this.clidProvider;
        editor.setBarState(clidProvider, enable, 0);
        editor.putStatusCode(1, result);
        editor.commit();
        if (cancel) {
            router.dismissNotification();
        } else {
            try {
                router.showNotification(clidProvider.getActiveApplication());
            } catch (InterruptedException e) {
                // The preferences are already committed when this is thrown, so the stored state
                // does not depend on the notification being shown.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes only the status code and leaves the bar state as it is.
     */
    final void reportState(int state) {
        NotificationPreferences.PreferencesEditor editor = notificationHelper.edit();
        editor.putStatusCode(1, state);
        editor.commit();
    }
}
