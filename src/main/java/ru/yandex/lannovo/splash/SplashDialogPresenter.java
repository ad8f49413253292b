package ru.yandex.lannovo.splash;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.SearchEntryPoint;

/**
 * Reports each answer to analytics before closing the dialog. Subclasses can override onNo, onOk
 * and onYes.
 */
class SplashDialogPresenter implements SplashPresenter2 {

    @NonNull
    private final SearchEntryPoint policy;
    @Nullable
    private SplashCallback dialog;
    @NonNull
    private final SplashAnalytics analytics;
    private final boolean dismissible;

    SplashDialogPresenter(@NonNull SearchEntryPoint searchEntryPoint, @NonNull SplashAnalytics analytics, boolean dismissible) {
        super();
        // The wrapper keeps the dialog's onShown calls from reaching the real entry point.
        this.policy = new ForwardingPolicy(searchEntryPoint);
        this.analytics = analytics;
        this.dismissible = dismissible;
    }

    public final void show(SplashCallback conductor, boolean isOptIn) {
        // conductor must not be null, since it is dereferenced below without a check.
        this.dialog = conductor;
        final SplashAnalytics analytics = this.analytics;
        analytics.reportShown();
        if (!isOptIn) {
            analytics.reportShownWithoutOptIn();
        }
        final SplashCallback dialog = this.dialog;
        dialog.setOptIn(this.dismissible, this.policy);
    }

    /**
     * Reports both dismissed and closed. The dialog reference stays until detach.
     */
    public final void onDismissed() {
        final SplashAnalytics analytics = this.analytics;
        analytics.reportDismissed();
        analytics.reportClosed();
    }

    public final void detach() {
        // After detach, close and openEntryPoint are skipped, but click analytics are still
        // reported.
        this.dialog = null;
    }

    public final void onNoClicked() {
        final SplashAnalytics analytics = this.analytics;
        analytics.reportNoClicked();
        // The answer strings used are "no", "ok" and "yes".
        analytics.reportAnswer("no");
        onNo();
    }

    protected void onNo() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    protected void onOk() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    protected void onYes() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    public final void onOkClicked() {
        final SplashAnalytics analytics = this.analytics;
        analytics.reportOkClicked();
        analytics.reportAnswer("ok");
        onOk();
    }

    public final void openEntryPoint() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            // Entry point analytics are reported only while a dialog is attached, unlike the click
            // reports.
            dialog.openEntryPoint(this.policy);
            final SplashAnalytics analytics = this.analytics;
            analytics.reportEntryPointOpened();
            analytics.reportEntryPointLaunched();
        }
    }

    public final void onYesClicked() {
        final SplashAnalytics analytics = this.analytics;
        analytics.reportYesClicked();
        analytics.reportAnswer("yes");
        onYes();
    }

    /** Delegates to the wrapped entry point, except that {@link #onShown()} does nothing. */
    private static final class ForwardingPolicy implements SearchEntryPoint {

        private final SearchEntryPoint delegate;

        ForwardingPolicy(SearchEntryPoint delegateToPolicy) {
            super();
            this.delegate = delegateToPolicy;
        }

        @Override
        public final boolean isEnabled() {
            return this.delegate.isEnabled();
        }

        @Override
        public final boolean isAvailable() {
            return this.delegate.isAvailable();
        }

        @NonNull
        @Override
        public final Intent createIntent(final @NonNull Context context) {
            return delegate.createIntent(context);
        }

        @Override
        public final void onShown() {
            // do nothing
        }
    }
}
