/*
 * Click handler for the opt-in "not interested" button: it gets the activity's presenter at click
 * time and calls decline on it, and does nothing while no presenter exists.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class NegativeOptInClickListener implements View.OnClickListener {

    @NonNull
    final SplashActivityBase activity;

    NegativeOptInClickListener(@NonNull final SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final SplashPresenter2 presenter = activity.getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).decline();
        }
    }
}
