/*
 * Pulses a TextView's alpha between 1.0 and 0.4, 500 ms each way, and repeats until stopped.
 */
package ru.yandex.speechkit.gui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.TextView;

final class PulseAnimator {
    private final TextView textView;
    private ObjectAnimator animator;

    PulseAnimator(TextView textView) {
        this.textView = textView;
    }

    final void startPulse() {
        // While an animator exists, further startPulse calls do nothing.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(
                textView, "Alpha", 1.0f, 0.4f);
            animator.setDuration(500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    final void stopPulse() {
        if (animator != null) {
            // end() stops the endless repeat, and clearing the field lets the next startPulse
            // build a new animator.
            animator.end();
            animator = null;
        }
    }
}
