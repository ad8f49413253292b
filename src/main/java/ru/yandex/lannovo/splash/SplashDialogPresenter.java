/*
 * Drives a splash dialog. Show attaches a SplashCallback and reports the showing, and each answer
 * method reports analytics before calling an overridable close hook. The dialog receives a wrapped
 * entry point whose dismiss is ignored. Detach drops the dialog, so later answers no longer touch
 * it.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.SearchEntryPoint;

/**
 * Reports each answer to analytics before closing the dialog. Subclasses can override closeOnDecline,
 * closeOnAccept and closeOnConfirm.
 */
class SplashDialogPresenter implements SplashPresenter2 {

    /**
     * Always the ForwardingPolicy wrapper; the same object is handed to setOptIn and to proceed.
     */
    @NonNull
    private final SearchEntryPoint policy;
    /**
     * The attached dialog; null before show and after detach.
     */
    @Nullable
    private SplashCallback dialog;
    @NonNull
    private final SplashEvents analytics;
    /**
     * Passed to the dialog on show as the first argument of setOptIn.
     */
    private final boolean dismissible;

    SplashDialogPresenter(@NonNull SearchEntryPoint searchEntryPoint, @NonNull SplashEvents analytics, boolean dismissible) {
        super();
        // The wrapper keeps the dialog's dismiss calls from reaching the real entry point.
        this.policy = new ForwardingPolicy(searchEntryPoint);
        this.analytics = analytics;
        this.dismissible = dismissible;
    }

    public final void show(SplashCallback conductor, boolean isOptIn) {
        this.dialog = conductor;
        final SplashEvents analytics = this.analytics;
        analytics.onShow();
        // The impression is reported only for shows that are not opt-in, while onShow is always
        // reported.
        if (!isOptIn) {
            analytics.onImpression();
        }
        final SplashCallback dialog = this.dialog;
        dialog.setOptIn(this.dismissible, this.policy);
    }

    /**
     * Reports two back-related events in this order and does not close the dialog.
     */
    public final void onStop() {
        final SplashEvents analytics = this.analytics;
        analytics.onBackPressed();
        analytics.onBackButton();
    }

    public final void detach() {
        // After detach, close and proceed are skipped, but click analytics are still
        // reported.
        this.dialog = null;
    }

    /**
     * Decline, accept and confirm report "no", "ok" and "yes" respectively before calling their
     * close hook, so a subclass that overrides the hook still gets the reports.
     */
    public final void decline() {
        final SplashEvents analytics = this.analytics;
        analytics.onSkip();
        analytics.reportAction("no");
        closeOnDecline();
    }

    /**
     * The default for all three hooks: close the dialog if one is attached.
     */
    protected void closeOnDecline() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    protected void closeOnAccept() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    protected void closeOnConfirm() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.close();
        }
    }

    public final void accept() {
        final SplashEvents analytics = this.analytics;
        analytics.onDismissed();
        analytics.reportAction("ok");
        closeOnAccept();
    }

    /**
     * Unlike the answer methods, this reports analytics only while a dialog is attached, and it
     * calls proceed before reporting.
     */
    public final void dismiss() {
        final SplashCallback dialog = this.dialog;
        if (dialog != null) {
            dialog.proceed(this.policy);
            final SplashEvents analytics = this.analytics;
            analytics.onSettingsClicked();
            analytics.onDecline();
        }
    }

    public final void confirm() {
        final SplashEvents analytics = this.analytics;
        analytics.onOpenSettings();
        analytics.reportAction("yes");
        closeOnConfirm();
    }

    /** Delegates to the wrapped entry point, except that {@link #dismiss()} does nothing. */
    private static final class ForwardingPolicy implements SearchEntryPoint {

        private final SearchEntryPoint delegate;

        ForwardingPolicy(SearchEntryPoint delegateToPolicy) {
            super();
            this.delegate = delegateToPolicy;
        }

        @Override
        public final boolean isSupported() {
            return this.delegate.isSupported();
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
        public final void dismiss() {
            // do nothing
        }
    }
}
