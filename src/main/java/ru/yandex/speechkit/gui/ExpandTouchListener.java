/*
 * Adds to the container drag a second mode where the container can be stretched past its default
 * height up to the full display by changing its layout height, and coordinates this with a list
 * inside it. While the height is below the default, moves and releases go to the parent's
 * translation drag; above it, onTouchMove resizes the container and keeps the translation in step.
 * When the container is full screen and the list can still scroll, touches are left to the list. A
 * release snaps the height to either the full display or the default through animateExpanding,
 * whose end callbacks bring prevHeight and the flags back in line with the final size.
 */
package ru.yandex.speechkit.gui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

class ExpandTouchListener extends ContainerTouchListener {
    private final AbsListView absListView;
    /**
     * The container's own layout params, changed in place and applied again after each change.
     */
    private FrameLayout.LayoutParams params;
    /**
     * True once the height has reached the display height; it decides whether the list gets the
     * touches.
     */
    private boolean isFullScreen;
    /**
     * Set from the last scroll step; distanceY is the previous Y minus the current one, so a
     * positive value means the finger moved up.
     */
    private boolean isScrollUp;

    public static ExpandTouchListener newListener(
            RecognizerActivity activity, AbsListView absListView,
            ViewGroup contentContainer, int displayHeight, int defaultContentHeight) {
        return new ExpandTouchListener(activity, absListView, contentContainer, displayHeight, defaultContentHeight);
    }

    private ExpandTouchListener(RecognizerActivity activity, AbsListView absListView,
                                ViewGroup contentContainer, int displayHeight, int defaultContentHeight) {
        super(activity, contentContainer, displayHeight, defaultContentHeight);
        this.absListView = absListView;

        params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // Replaces the parent's detector; onScroll returns false so scrolls only record their
        // direction and are not consumed.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollUp = distanceY > 0;
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            // A tap is left for the view's own handling, unlike the parent, which calls
            // performClick.
            return false;
        }
        boolean isListView = v instanceof ListView;
        // Since && binds tighter than ||, the drag is handled when the list is at its top and the
        // last scroll was not upward, or when the view is not a ListView, or when the container is
        // not full screen; otherwise false lets the list scroll.
        if (!isScrollUp && isListAtTop() || (!isListView || !isFullScreen)) {
            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMyEvent = true;
                    y = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isMyEvent) {
                        if (params.height == displayHeight) {
                            // Leave full screen by one pixel so the next move resizes the container
                            params.height--;
                            contentContainer.setLayoutParams(params);
                            contentContainer.setTranslationY(displayHeight - params.height);
                            result = false;
                            break;
                        }
                        result = onTouchMove(v, event);
                        break;
                    }

                    result = false;
                    break;

                case MotionEvent.ACTION_UP:
                    isMyEvent = false;
                    result = onTouchUp(v, event);
                    break;

                default:
                    break;
            }
            return result;
        }

        return false;
    }


    private boolean onTouchMove(View v, MotionEvent event) {
        boolean result;

        if (y == -1) {
            y = event.getRawY();
        }
        float deltaY = y - event.getRawY();

        int calcHeight = prevHeight + (int) deltaY;
        // Below the default height the parent's onTouch takes the event, which moves the container
        // by translation only and caps it at the default.
        if (calcHeight < defaultContentHeight) {
            isFullScreen = false;
            result = super.onTouch(v, event);
        } else {
            isMoveUp = deltaY > 0;

            y = event.getRawY();
            // Example with display 1920: a height of 1900 plus a delta of 40 gives 1940, capped to
            // 1920, which sets isFullScreen.
            if (calcHeight > displayHeight) {
                calcHeight = displayHeight;
            }
            params.height = calcHeight;
            prevHeight = calcHeight;

            contentContainer.setLayoutParams(params);
            contentContainer.setTranslationY(displayHeight - prevHeight);
            isFullScreen = prevHeight == displayHeight;
            result = true;
        }

        return result;
    }

    private boolean onTouchUp(View v, MotionEvent event) {
        boolean result;
        // At exactly the default height the parent decides on release: snap back or close the
        // activity.
        if (params.height == defaultContentHeight) {
            result = super.onTouch(v, event);
        } else {
            y = -1;
            // Four cases, with display 1920 and a threshold of 50: a downward release between 1871
            // and 1919 goes to full screen; an upward release above default plus 50 goes to full
            // screen; an upward release at or below default plus 50 goes back to the default; a
            // downward release above the default goes back to the default.
            if (!isMoveUp && params.height < displayHeight && params.height > displayHeight - STICK_THRESHOLD_SIZE) {
                animateExpanding(displayHeight, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        prevHeight = params.height;
                        isFullScreen = true;
                        isScrollUp = false;
                    }
                });
            } else if (isMoveUp && params.height > defaultContentHeight + STICK_THRESHOLD_SIZE) {
                animateExpanding(displayHeight, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        prevHeight = params.height;
                        isFullScreen = true;
                        isScrollUp = false;
                    }
                });
            } else if (isMoveUp && params.height <= defaultContentHeight + STICK_THRESHOLD_SIZE) {
                animateExpanding(defaultContentHeight, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        prevHeight = params.height;
                        isScrollUp = false;
                    }
                });
            } else if (!isMoveUp && params.height > defaultContentHeight) {
                animateExpanding(defaultContentHeight, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        prevHeight = params.height;
                        isScrollUp = false;
                    }
                });
            }

            result = true;
        }

        return result;
    }

    /**
     * Animates the height and the translation together so the bottom edge stays at the display's
     * bottom. The time scales by the distance over the gap between display and default height:
     * with display 1920 and default 800, moving from translation 1120 to 0 takes 150 ms.
     */
    private void animateExpanding(int heightTo, AnimationEndListener animationEndListener) {
        final ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.height, heightTo);
        animator.setDuration(EXPAND_ANIMATION_DURATION);
        float fromY = contentContainer.getTranslationY();
        float toY = displayHeight - heightTo;
        float startY = displayHeight - defaultContentHeight;
        long duration = (long) (EXPAND_ANIMATION_DURATION * Math.abs(fromY - toY) / (float) (startY));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator t) {
                int val = (Integer) t.getAnimatedValue();
                params.height = val;
                // requestLayout is needed because the height is changed on the params object
                // without calling setLayoutParams.
                contentContainer.requestLayout();
                contentContainer.setTranslationY(displayHeight - val);
            }
        });

        animator.addListener(animationEndListener);
        animator.start();
    }

    /**
     * The list counts as at its top when it has no children or when its first child's top equals
     * its top padding.
     */
    private boolean isListAtTop() {
        return absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == absListView.getPaddingTop();
    }

}
