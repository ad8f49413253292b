/*
 * Manages a panel overlaid inside the activity's own content view rather than in a separate dialog
 * window. show inflates and attaches the panel, slides its content container up from the bottom
 * while the window dim rises, and adds SpeakFragment once the slide ends. cancel and finish play a
 * sound when sounds are allowed, slide the container back down while the dim fades, and then call
 * the OnDismissListener. The isDismissing flag stops a second cancel or finish from starting
 * another close. Attachment is detected by finding the outer container under the content view, and
 * the activity is cast to RecognizerActivity for touch handling.
 */
package ru.yandex.speechkit.gui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.b.l;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ru.yandex.speechkit.R;
import ru.yandex.speechkit.gui.util.ConfigUtils;

class RecognizerDialogContent {

    /**
     * Window dimAmount reached when the panel is fully open, on the 0 to 1 scale.
     */
    private static final float MAX_DIALOG_DIM = 0.45f;

    /**
     * Durations are in milliseconds, so the dim change ends long before the 300 ms slide.
     */
    private static final int FADE_ANIMATION_DURATION = 25;
    private static final int SLIDE_ANIMATION_DURATION = 300;

    private final l activity;
    /**
     * Holds the view found by android.R.id.content: the panel is added to it, and isShowing
     * searches it.
     */
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final ViewGroup contentContainer;
    /**
     * True from cancel or finish until the closing slide ends.
     */
    private boolean isDismissing;
    private OnDismissListener onDismissListener;

    RecognizerDialogContent(final l activity,
                            final OnDismissListener onDismissListener) {
        this.activity = activity;
        this.onDismissListener = onDismissListener;
        final LayoutInflater inflater = LayoutInflater.from(activity);

        this.decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with the parent so it gets matching layout params, but not attached; show
        // attaches it.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.ysk_recognizer_dialog_base_container, decorView, false);
        this.contentContainer = (ViewGroup) rootView.findViewById(R.id.recognizer_dialog_content_container);

        final View outerContainer = rootView.findViewById(R.id.recognizer_dialog_outer_container);

        outerContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only the initial press triggers a cancel. Returning false leaves the event
                // unconsumed, so the rest of that gesture is not delivered here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventLoggerRegister.onRecognizerDialogContentTouchContainer();
                    ((RecognizerActivity) RecognizerDialogContent.this.activity).onCancel();
                }
                return false;
            }
        });
    }

    void onConfigurationChanged() {
        // After a configuration change the sizes are recomputed, a new touch listener gets them,
        // and the container snaps to its open position without animation. For example, with a 1920
        // px view and 800 px open height it sits at translationY 1120.
        if (isShowing()) {
            final int decorViewHeight = UiUtils.getDecorViewHeight(activity);
            final int openContentContainerHeight = UiUtils.getOpenContentContainerHeight(activity);
            final ContainerTouchListener onTouchListener = ContainerTouchListener.newListener((RecognizerActivity) activity, contentContainer, decorViewHeight, openContentContainerHeight);
            contentContainer.setOnTouchListener(onTouchListener);
            initContentContainerLayoutParams(openContentContainerHeight);
            contentContainer.setTranslationY(decorViewHeight - openContentContainerHeight);
            contentContainer.requestFocus();
        }
    }

    void show() {
        // Skipping when already attached keeps rootView from being added to a parent twice, which
        // addView rejects.
        if (!isShowing()) {
            attachWithAnimation(rootView);
        }
    }

    void cancel() {
        // Both checks must pass, so a second call during the closing animation is ignored.
        if (isShowing() && !isDismissing) {
            isDismissing = true;
            final ConfigUtils configUtils = ConfigUtils.getInstance();
            if (configUtils.isAllowSoundsPlaying()) {
                AudioHelper.getInstance().playCancelSound(activity);
            }
            dismissWithAnimation();
        }
    }

    /**
     * Reports only that a close is in progress; it does not tell cancel from finish.
     */
    boolean isCanceled() {
        return isDismissing;
    }

    void finish() {
        // Same guard and flow as cancel, but it plays the finish sound instead.
        if (isShowing() && !isDismissing) {
            isDismissing = true;
            final ConfigUtils configUtils = ConfigUtils.getInstance();
            if (configUtils.isAllowSoundsPlaying()) {
                AudioHelper.getInstance().playFinishSound(activity);
            }
            dismissWithAnimation();
        }
    }

    ViewGroup getContentContainer() {
        return contentContainer;
    }

    private boolean isShowing() {
        // The outer container lives inside rootView, so it is found only while rootView is
        // attached.
        return decorView.findViewById(R.id.recognizer_dialog_outer_container) != null;
    }

    private void attachWithAnimation(final View rootView) {
        decorView.addView(rootView);
        final int decorViewHeight = UiUtils.getDecorViewHeight(activity);
        final int openContentContainerHeight = UiUtils.getOpenContentContainerHeight(activity);

        initContentContainerLayoutParams(openContentContainerHeight);

        // The container starts at translationY equal to the full view height, just below the
        // bottom edge, and slides to height minus open height. SpeakFragment is added only after
        // this slide finishes.
        animateOpening(openContentContainerHeight, decorViewHeight, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                EventLoggerRegister.onRecognizerDialogContentAnimationEndAfterPresent();
                final SpeakFragment fragment = SpeakFragment.newInstance();
                FragmentUtils.replace(activity, fragment, SpeakFragment.TAG);
            }
        });

        // The touch listener is built with the same two heights the slide uses.
        final ContainerTouchListener onTouchListener = ContainerTouchListener.newListener((RecognizerActivity) activity, contentContainer, decorViewHeight, openContentContainerHeight);
        contentContainer.setOnTouchListener(onTouchListener);

        contentContainer.requestFocus();
    }

    private void initContentContainerLayoutParams(final int openContentContainerHeight) {
        // The container is sized to the open height and pinned to the top centre, so its visible
        // position comes entirely from translationY.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.getContentContainerWidth(activity), openContentContainerHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        contentContainer.setLayoutParams(params);
    }

    private void dismissWithAnimation() {
        // Set here too, so the flag is on whichever caller reaches this, and cleared when the
        // slide ends.
        isDismissing = true;
        final int decorViewHeight = UiUtils.getDecorViewHeight(activity);
        animateClosing(decorViewHeight, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                EventLoggerRegister.onRecognizerDialogContentAnimationEndAfterDismiss();
                // Cleared before notifying, so the listener already sees no close in progress.
                isDismissing = false;
                onDismissListener.onDismiss(RecognizerDialogContent.this);
            }
        });
    }

    private void animateOpening(final int openContentContainerHeight, final int decorViewHeight, final AnimationEndListener animationEndListener) {
        animate(0, MAX_DIALOG_DIM, decorViewHeight, decorViewHeight - openContentContainerHeight, animationEndListener);
        EventLoggerRegister.onRecognizerDialogContentAnimateOpening();
    }

    private void animateClosing(final int decorViewHeight, final AnimationEndListener animationEndListener) {
        // Closing starts from the container's current translationY rather than the open position,
        // and ends at the full view height, just off screen.
        animate(MAX_DIALOG_DIM, 0, contentContainer.getTranslationY(), decorViewHeight, animationEndListener);
        EventLoggerRegister.onRecognizerDialogContentAnimateClosing();
    }

    private void animate(final float fromDim, final float toDim,
                         final float fromPosition, final float toPosition,
                         final AnimationEndListener animationEndListener) {
        // Dim and slide run together. Only the slide carries the end listener, so completion
        // callbacks wait for the longer 300 ms slide.
        final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(fromDim, toDim);
        fadeAnimator.setDuration(FADE_ANIMATION_DURATION);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                updateDim(activity, (float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator slideAnimation = ValueAnimator.ofFloat(fromPosition, toPosition);
        slideAnimation.setDuration(SLIDE_ANIMATION_DURATION);
        slideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                contentContainer.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        slideAnimation.addListener(animationEndListener);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeAnimator, slideAnimation);
        set.start();
    }

    private static void updateDim(final Activity activity, final float dim) {
        // The dim is written into the window's attributes and passed back through setAttributes,
        // so the window applies it on each animation frame.
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = dim;
        window.setAttributes(windowParams);
    }

}
