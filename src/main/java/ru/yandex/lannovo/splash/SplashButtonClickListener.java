/*
 * Click handler that passes a splash button tap to the activity's presenter as an accept, and does
 * nothing while no presenter exists; the presenter must be a SplashDialogPresenter.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

final class SplashButtonClickListener implements View.OnClickListener {
    final SplashActivityBase activity;

    SplashButtonClickListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SplashPresenter2 presenter = activity.getPresenter();
        if(presenter != null)
        ((SplashDialogPresenter)presenter).accept();
    }
}
