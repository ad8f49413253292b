/*
 * Fans splash events out to a fixed list of SplashEvents, in the order given. Show, back-press,
 * skip, decline, open-settings and dismissed go to every listener. Back-button and
 * settings-clicked become reportAction calls with "back" and "settings". reportAction and
 * onImpression go straight to the event reporter under the name "barwidget", with the opt-in flag
 * set at construction, and never reach the listeners.
 */
package ru.yandex.lannovo.splash;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import widget.events.EventReporter;

final class CompositeSplashCallback implements SplashEvents {

    @NonNull
    private final Collection<SplashEvents> listeners;

    @NonNull
    private final EventReporter statistics;

    @NonNull
    private final String widgetName;

    /**
     * Sent with every action and impression report this class makes.
     */
    private final boolean optIn;

    CompositeSplashCallback(@NonNull final EventReporter statistics,
                            final boolean optIn,
                            @NonNull final SplashEvents... listeners) {
        // An empty varargs array gives the shared empty list. Otherwise Arrays.asList wraps the
        // caller's array, so the list is fixed-size and keeps the order passed.
        this.listeners = listeners.length > 0 ? Arrays.asList(listeners) : Collections.<SplashEvents>emptyList();
        this.statistics = statistics;
        widgetName = "barwidget";
        this.optIn = optIn;
    }

    @Override
    public final void onShow() {
        for (final SplashEvents listener : listeners) {
            listener.onShow();
        }
    }

    @Override
    public final void onBackPressed() {
        for (final SplashEvents listener : listeners) {
            listener.onBackPressed();
        }
    }

    @Override
    public final void reportAction(final String action) {
        statistics.reportAction(optIn, action, widgetName);
    }

    @Override
    public final void onBackButton() {
        reportAction("back");
    }

    @Override
    public final void onSkip() {
        for (final SplashEvents listener : listeners) {
            listener.onSkip();
        }
    }

    @Override
    public final void onDecline() {
        for (final SplashEvents listener : listeners) {
            listener.onDecline();
        }
    }

    @Override
    public final void onSettingsClicked() {
        reportAction("settings");
    }

    @Override
    public final void onImpression() {
        statistics.reportImpression(widgetName, optIn);
    }

    @Override
    public final void onOpenSettings() {
        for (final SplashEvents listener : listeners) {
            listener.onOpenSettings();
        }
    }

    @Override
    public final void onDismissed() {
        for (final SplashEvents listener : listeners) {
            listener.onDismissed();
        }
    }
}
