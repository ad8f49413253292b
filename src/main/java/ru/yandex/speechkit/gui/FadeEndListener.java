/*
 * Runs when the ripple fade-out ends. It marks the listener's animation as ended and delivers
 * recognition results, so the results appear only after the ripple has faded.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;

final class FadeEndListener extends AnimatorListenerAdapter {
    final ListenerRippleCallback callback;

    FadeEndListener(ListenerRippleCallback callback) {
        this.callback = callback;
    }

    public final void onAnimationEnd(Animator animation) {
        ListenerRippleCallback listenerRippleCallback = this.callback;
        listenerRippleCallback.listener.animationEnded = true;
        listenerRippleCallback.listener.deliverResults();
    }
}
