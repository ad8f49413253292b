/*
 * Resizes a panel that contains a list by dragging it between collapsedHeight and expandedHeight.
 * It keeps translationY equal to expandedHeight minus the current height. Once a drag goes below
 * collapsedHeight, events are handed to SlideTouchListener, which slides the panel and may cancel
 * the activity. On release, animateHeight snaps the panel to one end, and one of four end
 * listeners records the final height and the expanded flag. ScrollListener sets scrollingDown.
 * When the panel is expanded and the list is not at its top or is scrolling down, touches on the
 * ListView return false so the list scrolls itself.
 */
package ru.yandex.speechkit.gui;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

final class ListSlideTouchListener extends SlideTouchListener {

    /**
     * The panel's layout params, changed in place during drags and read by the animation end
     * listeners.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * True only when the height equals expandedHeight.
     */
    boolean expanded;

    /**
     * Set by ScrollListener on every scroll and cleared by each animation end listener.
     */
    boolean scrollingDown;

    private final AbsListView listView;

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {

        // ScrollListener reports tap-ups as handled, so a tap returns false here; scroll events
        // return false from the detector and continue below.
        if (gestureDetector.onTouchEvent(motionEvent)) return false;

        final boolean listViewEvent = view instanceof ListView;
        // While the panel is expanded, the list handles its own scrolling unless it is at the top.
        if (scrollingDown || !isScrolledToTop(listView)) {
            if (listViewEvent && expanded) {
                return false;
            }
        }

        final int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                tracking = true;
                lastY = motionEvent.getRawY();
            }
            return true;
            case MotionEvent.ACTION_UP: {
                tracking = false;
                final boolean handled;
                // At exactly collapsedHeight the base class decides between snapping back and
                // cancelling.
                if (layoutParams.height == collapsedHeight) {
                    handled = super.onTouch(view, motionEvent);
                } else {
                    lastY = -1;
                    handled = true;
                    // Release thresholds, with expanded 800 and collapsed 400: at 780 not moving
                    // up, the first branch restores 800. At 600 moving up, the panel expands to
                    // 800. At 430 moving up, it settles at 400. At 600 moving down, it hides to
                    // 400.
                    if (!scrollingUp
                            && layoutParams.height < expandedHeight
                            && layoutParams.height > expandedHeight - 50) {
                        animateHeight(expandedHeight, new ShowEndListener(this));
                    } else if (scrollingUp && layoutParams.height > collapsedHeight + 50) {
                        animateHeight(expandedHeight, new ExpandEndListener(this));
                    } else if (scrollingUp && layoutParams.height <= collapsedHeight + 50) {
                        animateHeight(collapsedHeight, new CollapseEndListener(this));
                    } else if (!scrollingUp && layoutParams.height > collapsedHeight) {
                        animateHeight(collapsedHeight, new HideEndListener(this));
                    }
                }
                return handled;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) {
                    return false;
                }
                // A move at full height only shrinks the panel by one pixel and returns false.
                // This takes it off the exact expandedHeight, so later moves run the resize logic
                // below.
                if (layoutParams.height == expandedHeight) {
                    layoutParams.height--;
                    panel.setLayoutParams(layoutParams);
                    panel.setTranslationY(expandedHeight - layoutParams.height);
                    return false;
                }
                // -1 marks a reset after release; seeding from this event avoids a jump on the
                // first move.
                if (lastY == -1) {
                    lastY = motionEvent.getRawY();
                }

                final float rawY = motionEvent.getRawY();
                final float diff = lastY - rawY;
                final int newHeight = currentHeight + (int) diff;

                boolean ret = true;
                // Below collapsedHeight the base class takes over and translates the panel without
                // changing its layout height.
                if (newHeight < collapsedHeight) {
                    expanded = false;
                    ret = super.onTouch(view, motionEvent);
                } else {
                    scrollingUp = diff > 0;

                    lastY = motionEvent.getRawY();
                    // Caps at expandedHeight. For example, at height 790 a 20px upward move gives
                    // 810, which is capped to 800 and sets expanded.
                    layoutParams.height = newHeight > expandedHeight ? expandedHeight : newHeight;
                    currentHeight = layoutParams.height;
                    panel.setLayoutParams(layoutParams);
                    panel.setTranslationY(expandedHeight - layoutParams.height);
                    expanded = currentHeight == expandedHeight;
                }
                return ret;
            }
            default:
                return true;
        }
    }

    /**
     * True for an empty list, or when the first visible child's top sits exactly at the list's top
     * padding.
     */
    private boolean isScrolledToTop(final AbsListView absListView) {
        final boolean isTop;
        if (absListView.getChildCount() != 0) {
            isTop = absListView.getChildAt(0).getTop() == absListView.getPaddingTop();
        } else {
            isTop = true;
        }
        return isTop;
    }

    private ListSlideTouchListener(
            final RecognizerActivity activity, final ListView listView,
            final ViewGroup panel, final int expandedHeight, final int collapsedHeight,
            final boolean open) {
        super(activity, panel, expandedHeight, collapsedHeight);
        this.listView = listView;

        layoutParams = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // Replaces the base class's TapListener detector so scroll direction reaches
        // scrollingDown.
        gestureDetector = new GestureDetector(activity, new ScrollListener(this));

        // With open set, the panel animates from its current layout height to expandedHeight, and
        // OpenEndListener marks it expanded.
        if (open) {
            animateHeight(expandedHeight, new OpenEndListener(this));
        }
    }

    private void animateHeight(final int height, final AnimatorListenerAdapter adapter) {
        final ViewGroup panel = this.panel;
        final ViewGroup.LayoutParams params = panel.getLayoutParams();
        final ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
        // This fixed duration is overwritten below by one scaled to the translation distance.
        animator.setDuration(150);
        float translationStart = panel.getTranslationY();
        float translationEnd = expandedHeight - height;

        float delta = Math.abs(translationStart - translationEnd);

        float sourceDelta = expandedHeight - collapsedHeight;
        // For example, with expanded 800 and collapsed 400, moving the translation from 300 to 0
        // takes 300 / 400 * 150, which is 112 ms.
        animator.setDuration((long) (delta / sourceDelta * 150));
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int newHeight = (Integer) animation.getAnimatedValue();
                params.height = newHeight;

                // Height and translation change together, so the panel's position tracks its size
                // on each frame.
                panel.requestLayout();

                panel.setTranslationY(expandedHeight - newHeight);
            }
        });
        animator.addListener(adapter);
        animator.start();
    }

    /**
     * The only way to build the listener; pass open as true to expand the panel as soon as it is
     * created.
     */
    public static ListSlideTouchListener create(
            final RecognizerActivity activity, final ListView listView,
            final ViewGroup panel, final int expandedHeight, final int collapsedHeight,
            final boolean open) {
        return new ListSlideTouchListener(activity, listView, panel,
                expandedHeight, collapsedHeight, open);
    }
}
