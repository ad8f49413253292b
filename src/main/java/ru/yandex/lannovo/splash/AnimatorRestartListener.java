/*
 * Loops an animation: each normal end resets the host animator and starts the same animation
 * again, until a cancel arrives.
 */
package ru.yandex.lannovo.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

final class AnimatorRestartListener extends AnimatorListenerAdapter {

    @NonNull
    final HandTutorialAnimator host;
    private boolean cancelled = false;

    AnimatorRestartListener(@NonNull final HandTutorialAnimator host) {
        this.host = host;
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
        super.onAnimationCancel(animation);
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so this flag is what stops the
        // restart; nothing ever clears it.
        if (!cancelled) {
            host.reset();
            animation.start();
        }
    }
}
