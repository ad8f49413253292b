/*
 * On animation end, flags the listener held by the owning ListenerRippleCallback as ended and then
 * asks it to deliver results, setting the flag before delivery.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;

final class AnimationEndListener
        extends AnimatorListenerAdapter {
    final RippleController.RippleCallback owner;

    @Override
    public final void onAnimationEnd(Animator animation) {
        ((ListenerRippleCallback) owner).listener.animationEnded = true;
        ((ListenerRippleCallback) owner).listener.deliverResults();
    }

    AnimationEndListener(ListenerRippleCallback callback) {
        super();
        owner = callback;
    }
}
