/*
 * Lets the user drag a content container up and down by changing only its translationY, and
 * decides on release whether to snap back or close. Touches come in through onTouch: a tap found
 * by the gesture detector becomes a click, a down records the finger's raw Y, each move shifts the
 * container, and an up either animates it back to the default position or calls finishWithCancel
 * on the activity. The fields y and prevHeight hold the drag state between events and are reset
 * after every release.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

class ContainerTouchListener implements View.OnTouchListener {

    /**
     * Last raw Y of the finger; -1 after a release means unset, so the next move starts again from
     * its own position.
     */
    protected float y;
    boolean isMoveUp;
    boolean isMyEvent;
    /**
     * Height currently shown above the bottom of the display; it starts from the layout height and
     * is reset to it after each release, because drags here change translation and not size.
     */
    int prevHeight;
    final ViewGroup contentContainer;
    final int defaultContentHeight;
    final int displayHeight;
    private final RecognizerActivity activity;
    GestureDetector gestureDetector;


    static ContainerTouchListener newListener(RecognizerActivity activity, ViewGroup contentContainer,
                                              int displayHeight, int defaultContentHeight) {
        return new ContainerTouchListener(activity, contentContainer, displayHeight, defaultContentHeight);
    }

    ContainerTouchListener(RecognizerActivity activity, ViewGroup contentContainer, int displayHeight,
                           int defaultContentHeight) {
        this.activity = activity;
        this.contentContainer = contentContainer;
        this.displayHeight = displayHeight;
        this.defaultContentHeight = defaultContentHeight;

        prevHeight = contentContainer.getLayoutParams().height;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // The detector's listener returns true from onSingleTapUp, so a tap is turned into
        // performClick instead of being treated as a drag.
        if (gestureDetector.onTouchEvent(event)) {
            v.performClick();
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMyEvent = true;
                    y = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move with no down seen by this listener is refused by returning false.
                    if (isMyEvent) {
                        onTouchMove(event);
                        break;
                    }

                    result = false;
                    break;

                case MotionEvent.ACTION_UP:
                    isMyEvent = false;
                    onTouchUp();
                    break;

                default:
                    break;
            }
        }

        return result;
    }



    private void onTouchMove(MotionEvent event) {
        if (y == -1) {
            y = event.getRawY();
        }
        // Screen Y grows downward, so a positive delta means the finger went up: from y 500 to raw
        // 470 the delta is 30 and the shown height grows by 30.
        float deltaY = y - event.getRawY();
        isMoveUp = deltaY > 0;

        y = event.getRawY();
        int calcHeight = prevHeight + (int) deltaY;
        // The height is capped at the default but has no lower bound here.
        if (calcHeight > defaultContentHeight) {
            calcHeight = defaultContentHeight;
        }
        prevHeight = calcHeight;

        // Translation is what leaves prevHeight pixels visible: display 1920 and height 800 give a
        // translation of 1120.
        contentContainer.setTranslationY(displayHeight - prevHeight);
    }

    static final int STICK_THRESHOLD_SIZE = 50;
    static final int EXPAND_ANIMATION_DURATION = 150;

    private void onTouchUp() {
        y = -1;
        // Snap back if the last move was upward or the height is within 50 px of the default; with
        // default 800, a height of 760 snaps back, while 700 after a downward move closes the
        // activity.
        if (isMoveUp || prevHeight >= defaultContentHeight - STICK_THRESHOLD_SIZE) {
            float fromY = contentContainer.getTranslationY();
            float toY = displayHeight - defaultContentHeight;
            ValueAnimator animator = ValueAnimator.ofFloat(fromY, toY);
            animator.setInterpolator(new DecelerateInterpolator());
            // Duration scales with the distance left over the display height: 192 px on a 1920 px
            // display gives 15 ms.
            long duration = (long) (EXPAND_ANIMATION_DURATION * Math.abs(fromY - toY) / (float) displayHeight);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newY = (Float) animation.getAnimatedValue();
                    contentContainer.setTranslationY(newY);
                }
            });
            animator.start();
        } else if (prevHeight < defaultContentHeight - STICK_THRESHOLD_SIZE) {
            activity.finishWithCancel();
        }

        // Reread the layout height so the next drag starts from the real size of the container.
        prevHeight = contentContainer.getLayoutParams().height;
    }
}
