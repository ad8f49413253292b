/*
 * Slides a panel vertically through translation alone, keeping translationY at expandedHeight
 * minus currentHeight, and never raises currentHeight above collapsedHeight. On release it either
 * animates back to the collapsed position or cancels the activity. Taps seen by the gesture
 * detector are forwarded to performClick. Subclasses share tracking, lastY, scrollingUp and
 * currentHeight, and may replace gestureDetector.
 */
package ru.yandex.speechkit.gui;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

class SlideTouchListener implements View.OnTouchListener {

    final ViewGroup panel;

    final int expandedHeight;

    final int collapsedHeight;

    int currentHeight;

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {

        if (gestureDetector.onTouchEvent(motionEvent)) {
            view.performClick();
            return true;
        }

        int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                lastY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                lastY = -1;

                // With collapsed 400, releasing at 360 while moving down snaps back, because 360
                // is at least 350; releasing at 340 cancels. An upward move always snaps back.
                if (scrollingUp || currentHeight >= collapsedHeight - 50) {
                    float translationStart = panel.getTranslationY();
                    float translationEnd = expandedHeight - collapsedHeight;
                    ValueAnimator animator =
                            ValueAnimator.ofFloat(translationStart, translationEnd);
                    animator.setInterpolator(new DecelerateInterpolator());

                    final float delta = Math.abs(translationStart - translationEnd);
                    // The duration is scaled against expandedHeight. For example, with expanded
                    // 800, moving the translation from 500 to 400 takes 100 / 800 * 150, which is
                    // 18 ms.
                    final float sourceDelta = expandedHeight;

                    animator.setDuration((long) (delta / sourceDelta * 150));
                    animator.addUpdateListener(new TranslationUpdateListener(this));
                    animator.start();
                } else {
                    if (currentHeight < collapsedHeight - 50) {
                        activity.finishWithCancel();
                    }
                }
                // The baseline resets to the layout height, since dragging here changed only the
                // translation.
                currentHeight = panel.getLayoutParams().height;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (lastY == -1) {
                    lastY = motionEvent.getRawY();
                }

                float rawY = motionEvent.getRawY();

                float diff = lastY - rawY;

                scrollingUp = diff > 0;

                lastY = rawY;

                int newHeight = currentHeight + (int) diff;
                // There is no lower bound, so dragging further down keeps lowering currentHeight
                // and pushing the panel off.
                newHeight = newHeight > collapsedHeight ? collapsedHeight : newHeight;
                currentHeight = newHeight;
                panel.setTranslationY(expandedHeight - newHeight);
                break;
        }
        return true;
    }

    GestureDetector gestureDetector;

    boolean scrollingUp;
    boolean tracking;

    /**
     * -1 means reseed from the next move event.
     */
    protected float lastY;

    private final RecognizerActivity activity;

    SlideTouchListener(final RecognizerActivity activity, final ViewGroup panel,
                       final int expandedHeight, final int collapsedHeight) {
        this.activity = activity;
        this.panel = panel;
        this.expandedHeight = expandedHeight;
        // Clamped so that collapsedHeight never exceeds expandedHeight.
        this.collapsedHeight = collapsedHeight <= expandedHeight ? collapsedHeight : expandedHeight;

        currentHeight = panel.getLayoutParams().height;

        gestureDetector = new GestureDetector(activity, new TapListener());
    }
}
