/*
 * Plays a tutorial in which a hand rises, taps, and drags a preview panel down into view, and
 * later the panel slides back up. The constructor looks up four views and the rise distance once.
 * Each call to start builds a fresh AnimatorSet and keeps it, so cancel can stop it and restore
 * the starting pose through reset. SplashController calls reset before start, which puts every
 * view where the first animators begin.
 */
package ru.yandex.lannovo.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.ViewUtils2;
import com.yandex.widget.R;

final class HandTutorialAnimator implements SplashAnimation {

    @NonNull
    private final View previewContainer;
    @NonNull
    private final View handContainer;
    @NonNull
    private final ImageView handTapFeedback;
    @NonNull
    private final ImageView handTap;
    /**
     * Pixel distance the hand rises before tapping, read from a dimension resource; handDown
     * starts from its negative.
     */
    private final int handUpOffset;

    /**
     * The set built by the last start, or null before start and after cancel.
     */
    @Nullable
    private AnimatorSet animatorSet;

    public HandTutorialAnimator(@NonNull final Activity activity) {
        previewContainer = ViewUtils2.findActivityView(activity, R.id.preview_container);
        handContainer = ViewUtils2.findActivityView(activity, R.id.hand_container);
        handTapFeedback = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap_feedback);
        handTap = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap);
        handUpOffset = activity.getResources().getDimensionPixelOffset(R.dimen.lannovo_splashscreen_new_hand_up_animation);
    }

    @Override
    public void reset() {
        handTap.setAlpha(0f);
        handContainer.setTranslationY(0);
        handContainer.setAlpha(1f);
        handTapFeedback.setAlpha(0f);
        // Parks the preview above its resting spot by its full height; before layout getHeight()
        // is 0, so the preview does not move.
        previewContainer.setTranslationY(-previewContainer.getHeight());
    }

    @Override
    public void cancel() {
        // With no set there is nothing to undo: start was never called or cancel already ran.
        // Nulling the field afterwards makes a second cancel a no-op.
        if (animatorSet != null) {
            animatorSet.cancel();
            // Cancelling leaves the views at their mid-animation values, so reset puts back the
            // starting pose.
            reset();
            animatorSet = null;
        }
    }

    @Override
    public void start() {
        final Animator handUp = ObjectAnimator.ofFloat(handContainer, View.TRANSLATION_Y, 0, -handUpOffset)
                .setDuration(300);
        handUp.setStartDelay(400);
        final Animator handTapFeedbackAnimator = ObjectAnimator.ofPropertyValuesHolder(
                handTapFeedback,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 3f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 3f))
                .setDuration(300);
        final Animator handTapAlphaShow = ObjectAnimator.ofFloat(handTap, View.ALPHA, 0, 1)
                .setDuration(200);
        final Animator handTapAlphaHide = ObjectAnimator.ofFloat(handTap, View.ALPHA, 1, 0)
                .setDuration(300);
        // Moves the hand down by exactly the preview height, e.g. from -40 to 560 px for a 600 px
        // preview. This matches previewSlideOut's span, duration and interpolator type, so the
        // hand stays on the panel while it drags it.
        final Animator handDown = ObjectAnimator.ofFloat(handContainer, View.TRANSLATION_Y,
                -handUpOffset,
                previewContainer.getHeight() - handUpOffset)
                .setDuration(500);
        handDown.setInterpolator(new AccelerateInterpolator());

        final Animator handAlpha = ObjectAnimator.ofFloat(handContainer, View.ALPHA, 1, 0)
                .setDuration(300);
        handAlpha.setInterpolator(new AccelerateInterpolator());

        final Animator previewSlideOut = ObjectAnimator.ofFloat(previewContainer, View.TRANSLATION_Y,
                -previewContainer.getHeight(), 0)
                .setDuration(500);
        previewSlideOut.setInterpolator(new AccelerateInterpolator());

        final Animator previewSlideIn = ObjectAnimator.ofFloat(previewContainer, View.TRANSLATION_Y,
                0, -previewContainer.getHeight())
                .setDuration(500);
        previewSlideIn.setStartDelay(2500);
        previewSlideIn.setInterpolator(new AccelerateInterpolator());

        // At a duration scale of 1 the durations and delays give this timeline: handUp 400-700 ms,
        // tap appears 700-900, feedback ripple 900-1200, hand and preview move 1200-1700, hand and
        // tap fade 1700-2000, then after a 2500 ms wait the preview slides back 4500-5000.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(handUp).before(handTapAlphaShow);
        animatorSet.play(handTapFeedbackAnimator).after(handTapAlphaShow);
        animatorSet.play(handTapFeedbackAnimator).before(handDown);
        animatorSet.play(handTapAlphaShow).before(handDown);
        animatorSet.play(handDown).with(previewSlideOut);
        // Both after and before bind to handAlpha, the play argument, so handTapAlphaHide only
        // runs alongside it and previewSlideIn waits on handAlpha.
        animatorSet.play(handAlpha).with(handTapAlphaHide).after(handDown).before(previewSlideIn);
        animatorSet.addListener(new AnimatorRestartListener(this));
        // Stored before starting so that cancel can reach the running set.
        this.animatorSet = animatorSet;
        animatorSet.start();
    }
}
