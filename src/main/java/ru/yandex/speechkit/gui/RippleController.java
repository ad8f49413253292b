/*
 * Drives the circular ripple shown while the user speaks. Its radius tracks the input level
 * between a minimum and a maximum size, and its alpha fades into a dim pulse when the level sits
 * at the minimum. Radius changes run as short value animations through RippleUpdateListener. Once
 * fadeOut has been requested, level updates are ignored. The callback's listener then gets its
 * results immediately, at the end of a new shrink-and-fade, or at the end of the running pulse.
 */
package ru.yandex.speechkit.gui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import ru.yandex.android.search.voice.ui.widget.CircleView;
import ru.yandex.speechkit.internal.SKLog;

public final class RippleController {
    private AnimatorSet animatorSet;
    CircleView circle;
    private boolean endRequested;
    /**
     * The highest level seen so far; levels are scaled against it, so the loudest sample maps to
     * full size.
     */
    private float maxLevel;
    private int maxHeight;
    private int minHeight;
    private boolean pulsing;

    interface RippleCallback {
    }

    public RippleController(CircleView circle) {
        this.circle = circle;
    }

    private ValueAnimator animateAlpha(float from, float to, long duration) {
        ValueAnimator showAnimation = ValueAnimator.ofFloat(from, to);
        showAnimation.setDuration(duration);
        showAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                RippleController.this.circle.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        return showAnimation;
    }

    public final void setHeight(int height) {
        this.maxHeight = height;
        // The minimum radius is a third of the height; for example, height 300 gives radii from
        // 100 to 300.
        this.minHeight = height / 3;
        this.circle.getLayoutParams().height = height;
        this.circle.setRadius((float) this.minHeight);
        this.circle.requestLayout();
    }


    public final void setVisibility(int visibility) {
        this.circle.setVisibility(visibility);
    }

    public final void fadeOut(ListenerRippleCallback callback) {
        if (!this.endRequested) {
            this.endRequested = true;
            // A circle that isn't VISIBLE, or one already at the faded alpha, has nothing to
            // animate, so results are delivered at once.
            if (this.circle.getVisibility() != 0 || this.circle.getAlpha() == 0.1f) {
                callback.listener.animationEnded = true;
                callback.listener.deliverResults();
                return;
            }
            if (this.animatorSet == null || !this.animatorSet.isRunning()) {
                AnimatorSet animatorSet = new AnimatorSet();
                ValueAnimator varChange = ValueAnimator.ofFloat(new float[]{this.circle.getRadius(), (float) this.minHeight});
                varChange.setDuration(100);
                varChange.addUpdateListener(new RippleUpdateListener(this));

                animatorSet.playSequentially(new Animator[]{varChange, animateAlpha(this.circle.getAlpha(), 0.1f, 600)});
                animatorSet.addListener(new FadeEndListener(callback));
                animatorSet.start();
                return;
            }
            // A pulse is still running, so the callback is attached to it instead of starting a
            // second animation.
            this.animatorSet.addListener(new AnimationEndListener(callback));
        }
    }

    public final void setLevel(float level) {
        if (this.circle.getVisibility() == 0 && !this.endRequested) {
            float normalizedLevel;
            float maxLevel = Math.max(level, this.maxLevel);
            this.maxLevel = maxLevel;
            if (maxLevel == 0.0f) {
                normalizedLevel = 0.0f;
            } else {
                normalizedLevel = level / maxLevel;
            }

            // Example: minHeight 100, maxHeight 300 and level 0.2 against a peak of 0.8 give 0.25
            // × 200 + 100 = 150.
            float newRadius = (Math.min(normalizedLevel, 1.0f) * (((float) this.maxHeight) - ((float) this.minHeight))) + ((float) this.minHeight);

            ValueAnimator varChange = ValueAnimator.ofFloat(this.circle.getRadius(), newRadius);
            varChange.setDuration(100);
            varChange.addUpdateListener(new RippleUpdateListener(this));
            // Only a drop to the minimum radius while not already pulsing starts the dim pulse;
            // otherwise the radius animates alone.
            if (newRadius != ((float) this.minHeight) || this.pulsing) {

                varChange.start();
            } else {
                this.pulsing = true;
                this.animatorSet = new AnimatorSet();

                this.animatorSet.playSequentially(varChange, animateAlpha(this.circle.getAlpha(), 0.1f, 1200));
                this.animatorSet.start();
            }
            // Any positive level cancels the pulse and brings the circle back to full opacity.
            if (level > 0.0f && this.pulsing) {
                SKLog.d("Animate to opaque");
                if (this.animatorSet != null) {
                    this.animatorSet.cancel();
                    this.animatorSet = null;
                }
                this.pulsing = false;

                animateAlpha(this.circle.getAlpha(), 1.0f, 100).start();
            }
        }
    }
}
