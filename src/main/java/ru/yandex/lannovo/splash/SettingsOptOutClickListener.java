/*
 * Click handler for the second button of the settings-style opt-out layout: it gets the activity's
 * presenter at click time and calls dismiss on it, and does nothing if none exists.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class SettingsOptOutClickListener implements View.OnClickListener {

    @NonNull
    final SplashActivityBase activity;

    SettingsOptOutClickListener(@NonNull final SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final SplashPresenter2 presenter = activity.getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).dismiss();
        }
    }
}
