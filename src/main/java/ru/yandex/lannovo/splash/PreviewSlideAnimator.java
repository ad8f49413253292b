/*
 * Slides the preview panel down from above into place once per start call, with no hand. The
 * constructor hides the three hand views so they never appear. Reset parks the panel a full height
 * above its resting place, which is where the animator built in start begins.
 */
package ru.yandex.lannovo.splash;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.ViewUtils2;
import com.yandex.widget.R;

final class PreviewSlideAnimator implements SplashAnimation {

    @NonNull
    private final View preview;

    @Nullable
    private ObjectAnimator animator;

    public PreviewSlideAnimator(@NonNull final Activity activity) {
        preview = ViewUtils2.findActivityView(activity, R.id.preview_container);

        final View hand = ViewUtils2.findActivityView(activity, R.id.hand_container);
        hand.setVisibility(View.GONE);

        final ImageView handTapFeedback = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap_feedback);
        handTapFeedback.setVisibility(View.GONE);

        final ImageView handTap = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap);
        handTap.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        preview.setTranslationY(-preview.getHeight());
    }

    @Override
    public void cancel() {
        if (animator != null) {
            // Cancelling leaves the panel wherever it stopped; unlike HandTutorialAnimator,
            // nothing is reset here.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void start() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(preview, View.TRANSLATION_Y,
                -preview.getHeight(), 0)
                .setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        this.animator = animator;
        // The panel starts moving 400 ms after start and settles 500 ms later.
        animator.setStartDelay(400);
        animator.start();
    }
}
