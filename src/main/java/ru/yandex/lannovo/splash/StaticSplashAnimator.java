/*
 * Static variant used in power save mode or when animations are off. The constructor hides the
 * hand views and pins the preview at its resting offset of 0, and reset repeats that pin. Start
 * and cancel do nothing, because no animator is ever created.
 */
package ru.yandex.lannovo.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util2.ViewUtils2;
import com.yandex.widget.R;

final class StaticSplashAnimator implements SplashAnimation {

    @NonNull
    private final View preview;

    public StaticSplashAnimator(@NonNull final Activity activity) {
        preview = ViewUtils2.findActivityView(activity, R.id.preview_container);

        final View hand = ViewUtils2.findActivityView(activity, R.id.hand_container);
        hand.setVisibility(View.GONE);

        final ImageView handTapFeedback = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap_feedback);
        handTapFeedback.setVisibility(View.GONE);

        final ImageView handTap = (ImageView) ViewUtils2.findActivityView(activity, R.id.hand_tap);
        handTap.setVisibility(View.GONE);

        // Pinned here as well, so the preview is in place even before SplashController calls
        // reset.
        preview.setTranslationY(0);
    }

    @Override
    public void reset() {
        preview.setTranslationY(0);
    }

    @Override
    public void cancel() {
        // do nothing
    }

    @Override
    public void start() {
        // do nothing
    }
}
