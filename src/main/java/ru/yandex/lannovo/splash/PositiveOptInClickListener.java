/*
 * Click handler for the opt-in positive button: it gets the activity's presenter at click time and
 * calls confirm on it, and does nothing while no presenter exists.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class PositiveOptInClickListener implements View.OnClickListener {

    @NonNull
    final SplashActivityBase activity;

    PositiveOptInClickListener(@NonNull final SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final SplashPresenter2 presenter = activity.getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).confirm();
        }
    }
}
