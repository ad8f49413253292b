/*
 * Click handler for the standalone screen's decline button: it calls decline on the fragment's
 * controller, then reports the rejection to the host activity, cast to SplashEventHandler.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class WidgetNegativeClickListener implements View.OnClickListener {

    @NonNull
    final StandaloneSplashFragment fragment;

    WidgetNegativeClickListener(@NonNull final StandaloneSplashFragment context) {
        fragment = context;
    }

    @Override
    public final void onClick(final View v) {
        fragment.presenter.decline();
        ((SplashEventHandler) fragment.getActivity()).onReject();
    }
}
