/*
 * Widget-side splash event handler. User choices become status codes stored for source id 2 in the
 * notification preferences. Settings and dismiss go to the result router. Actions and impressions
 * are reported under "widget" with the opt-in flag, and onShow does nothing.
 */
package ru.yandex.lannovo.splash;

import androidx.annotation.NonNull;

import app.prefs.ResultListener;
import ru.yandex.lannovo.notification.NotificationPreferences;
import widget.events.EventReporter;

final class WidgetSplashPresenter implements SplashEvents {

    @NonNull
    private final NotificationPreferences notifier;
    private final boolean optIn;
    @NonNull
    private final ResultListener router;

    @NonNull
    private final EventReporter statistics;

    WidgetSplashPresenter(@NonNull final NotificationPreferences notifier,
                          final boolean optIn,
                          @NonNull final ResultListener router,
                          @NonNull final EventReporter statistics) {
        this.notifier = notifier;
        this.optIn = optIn;
        this.router = router;
        this.statistics = statistics;
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onBackPressed() {
        // In opt-in mode, a back press stores 4 unless 4 is already stored, and then it stores 3.
        // For example, the first back press writes 4, and the next sees 4 and writes 3. Opt-out
        // mode stores 1, as decline does.
        if (optIn) {
            final int sourceId = 2;
            if (notifier.getStatusCode(sourceId) != 4) {
                sendResult(4);
            } else {
                sendResult(3);
            }
        } else {
            sendResult(1);
        }
    }

    @Override
    public final void reportAction(final String action) {
        statistics.reportAction(optIn, action, "widget");
    }

    @Override
    public final void onBackButton() {
        reportAction("back");
    }

    @Override
    public final void onSkip() {
        // Skip writes 3, the same code a repeated opt-in back press writes.
        sendResult(3);
    }

    @Override
    public final void onDecline() {
        sendResult(1);
    }

    @Override
    public final void onSettingsClicked() {
        reportAction("settings");
    }

    @Override
    public final void onImpression() {
        statistics.reportImpression("widget", optIn);
    }

    @Override
    public final void onOpenSettings() {
        router.onResult(2);
    }

    @Override
    public final void onDismissed() {
        // Only opt-out mode sends result 5 on dismiss; in opt-in mode dismissal sends nothing.
        if (!optIn) {
            router.onResult(5);
        }
    }

    /**
     * Each call opens a fresh editor and commits it right away, writing one status code for source
     * 2.
     */
    final void sendResult(final int code) {
        final NotificationPreferences.PreferencesEditor preferencesEditor = notifier.edit();
        final int sourceId = 2;
        preferencesEditor.putStatusCode(sourceId, code);
        preferencesEditor.commit();
    }
}
