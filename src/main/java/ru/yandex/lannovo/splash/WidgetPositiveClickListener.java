/*
 * Click handler for the standalone screen's positive button: it calls confirm on the fragment's
 * controller, then reports acceptance to the host activity, cast to SplashEventHandler.
 */
package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.annotation.NonNull;

final class WidgetPositiveClickListener implements View.OnClickListener {

    @NonNull
    final StandaloneSplashFragment fragment;

    WidgetPositiveClickListener(@NonNull final StandaloneSplashFragment context) {
        fragment = context;
    }

    @Override
    public final void onClick(final View v) {
        fragment.presenter.confirm();
        ((SplashEventHandler) fragment.getActivity()).onAccept();
    }
}
