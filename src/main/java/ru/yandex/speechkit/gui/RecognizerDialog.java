/*
 * Shows recognizer content as a bottom sheet inside the activity's content view, with the window
 * dimmed behind it. show attaches the inflated base container, sizes the content container and
 * slides it up while the dim rises; when that ends, DialogHideListener loads the speak fragment.
 * cancel and confirm differ only in the sound they play. Both set isClosing, slide the content
 * back down and then finish the activity through the callbacks. isAttached checks whether the
 * outer container is inside the content root, and it guards show, cancel, confirm and reposition.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.yandex.widget.R;

import ru.yandex.speechkit.RecognizerUiEvents;
import settings.SpeechSettings;
import sound.SoundManager;

final class RecognizerDialog {
    private final ViewGroup baseContainer;
    final FragmentActivity activity;
    /**
     * Stored under the marker type. The constructor accepts only DialogCallbacks, so the cast in
     * hideAndFinish holds.
     */
    private EmptyMarker callbacks;
    private final ViewGroup contentContainer;
    private final ViewGroup contentRoot;
    /**
     * Set from the start of cancel or confirm until the slide-down ends. It blocks repeated close
     * calls and tells DialogHideListener not to load the speak fragment.
     */
    private boolean isClosing;

    final void show() {
        if (isAttached()) {
            return;
        }

        // Attaching the base container is what makes isAttached true, so a second show returns
        // early.
        contentRoot.addView(baseContainer);
        int baseHeight = ScreenUtils.getAvailableHeight(activity);
        int currentHeight = ScreenUtils.getDialogHeight(activity);
        ViewGroup.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                ScreenUtils.getLandscapeScreenHeight(activity),
                currentHeight
            );
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentContainer.setLayoutParams(layoutParams);

        // Slides from baseHeight, just below the visible area, up to baseHeight - currentHeight,
        // so the content's bottom meets baseHeight. Example: 1000 and 400 move translationY from
        // 1000 to 600 while the dim goes from 0 to 0.45.
        animateDimAndSlide(
            0f, 0.45f, baseHeight, baseHeight -
            currentHeight, new DialogHideListener(this));

        RecognizerUiEvents.logAnimationDialogBeforePresent();
        // SlideTouchListener handles dragging and is built with the same heights the slide-in
        // used.
        contentContainer.setOnTouchListener(
            new SlideTouchListener((RecognizerActivity)activity, contentContainer, baseHeight, currentHeight));
        contentContainer.requestFocus();
    }

    final void cancel() {
        if (!isAttached() || isClosing) {
            return;
        }

        isClosing = true;

        // cancel plays the cancel sound and confirm plays the finish sound; the two are otherwise
        // the same.
        if (SpeechSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().play(((RecognizerActivity) activity).getSessionConfig().getCancelSound());
        }

        hideAndFinish();
    }

    private void hideAndFinish() {
        isClosing = true;

        int baseY = ScreenUtils.getAvailableHeight(activity);

        // Runs after the slide-down: it logs, clears isClosing and finishes the activity obtained
        // through the callbacks.
        AnimatorListenerAdapter fin = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RecognizerUiEvents.logAnimationDialogAfterDismiss();
                isClosing = false;
                ((RecognizerActivity.DialogCallbacks) callbacks).getActivity().finish();
            }
        };

        // Slides from wherever the content sits now, possibly partway through a drag, to baseY,
        // below the visible area, while the dim drops to 0.
        animateDimAndSlide(
            0.45f, 0,
            contentContainer.getTranslationY(), baseY, fin
        );

        RecognizerUiEvents.logAnimationDialogBeforeDismiss();
    }

    final void confirm() {
        if (!isAttached() || isClosing) {
            return;
        }

        isClosing = true;

        if (SpeechSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().play(((RecognizerActivity) activity).getSessionConfig().getFinishSound());
        }

        hideAndFinish();
    }

    private boolean isAttached() {
        return contentRoot.findViewById(R.id.recognizer_dialog_outer_container) != null;
    }

    private void animateDimAndSlide(
        float startDim,
        float endDim,
        float startY,
        float endY,
        AnimatorListenerAdapter animationEndAdapter) {

        // Dimming takes 25 ms and the slide takes 300 ms. They start together, and the end
        // listener is on the slide animator, so it fires only after the slide completes.
        ValueAnimator anim = ValueAnimator.ofFloat(startDim, endDim);
        anim.setDuration(25);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                Activity a = activity;
                Window window = a.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The attributes are reapplied on every frame; the window manager applies
                // dimAmount only while FLAG_DIM_BEHIND is set.
                lp.dimAmount = value;
                window.setAttributes(lp);
            }
        });

        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);

        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                contentContainer.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(animationEndAdapter);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, animator);
        animatorSet.start();
    }

    /**
     * Reapplies size, position and drag handler for the shown state, without animation, from
     * freshly read screen measurements; does nothing when the dialog is not attached.
     */
    final void reposition() {
        if (!isAttached()) {
            return;
        }

        FragmentActivity activity = this.activity;
        int availableHeight = ScreenUtils.getAvailableHeight(activity);
        int currentHeight = ScreenUtils.getDialogHeight(activity);

        contentContainer.setOnTouchListener(
            new SlideTouchListener((RecognizerActivity)activity, contentContainer, availableHeight, currentHeight));
        ViewGroup.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                ScreenUtils.getLandscapeScreenHeight(activity),
                currentHeight);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentContainer.setLayoutParams(layoutParams);
        // Jumps straight to the resting offset that show animates to.
        contentContainer.setTranslationY(availableHeight - currentHeight);
        contentContainer.requestFocus();
    }

    final ViewGroup getContentContainer() {
        return contentContainer;
    }

    final boolean isClosing() {
        return isClosing;
    }

    RecognizerDialog(FragmentActivity activity, RecognizerActivity.DialogCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;

        final LayoutInflater inflater = LayoutInflater.from(activity);

        // android.R.id.content is the activity's content frame; the dialog is a child view inside
        // it, not a separate window.
        this.contentRoot = (ViewGroup) activity
            .getWindow()
            .getDecorView()
            .findViewById(android.R.id.content);
        // Inflated with contentRoot only to get its layout params, and not attached here; show
        // adds it.
        this.baseContainer = (ViewGroup) inflater
            .inflate(R.layout.ysk_recognizer_dialog_base_container, contentRoot, false);

        final ViewGroup contentContainer = (ViewGroup) baseContainer
            .findViewById(R.id.recognizer_dialog_content_container);

        this.contentContainer = contentContainer;
        // Touches on the outer container, outside the content, cancel the activity.
        this.baseContainer
            .findViewById(R.id.recognizer_dialog_outer_container)
            .setOnTouchListener(new OuterContainerTouchListener(this));
    }
}
