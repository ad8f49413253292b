/*
 * Click handler for the single OK button of the plain opt-out layout: it gets the activity's
 * presenter at click time and calls accept on it, and does nothing if none exists.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class OkOptOutClickListener implements View.OnClickListener {

    @NonNull
    final SplashActivityBase activity;

    OkOptOutClickListener(@NonNull final SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final SplashPresenter2 presenter = activity.getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).accept();
        }
    }
}
