/*
 * Measures how long after a user input the next frame is drawn, one measurement at a time. A
 * key-up, a tap-up or a pointer moving beyond the touch slop calls scheduleFrame, which sets
 * pending and posts a frame callback wrapping a DelayedReport. That leads to reportDelayed, which
 * captures the current time and posts report to the main-thread handler after delay milliseconds;
 * report then sends the delta to the RegionStore listener. While pending is set, all events are
 * ignored until reset() clears it. disable() blocks both new events and reports already in flight.
 */
package app.tracker;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import timing.RegionStore;
import timing.TimePoint;

import com.yandex.metrica.impl.ob.ig;

/**
 * Allows recording the time between first meaningful user events on the UI and
 * the next frame being rendered to screen.
 */
public final class InputTimeTracker {

    public interface InputListener {
    }

    private final InputListener listener;
    /**
     * Last known position of each pointer id in the current gesture, used to detect movement;
     * cleared on a new gesture, on cancel and on each scheduled report.
     */
    private final SparseArray<PointF> pointers = new SparseArray<>();
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Square of the scaled touch slop, so distances are compared without a square root; set again
     * on each down event.
     */
    private int slopSquared;
    private boolean pending;
    private boolean enabled = true;

    public InputTimeTracker(RegionStore listener, long delayMillis) {
        this.listener = listener;
        delay = delayMillis;
        pending = false;
    }

    public final void onKeyEvent(KeyEvent e) {
        if (!(enabled && !pending)) {
            return;
        }
        if (e.getAction() == KeyEvent.ACTION_UP) {
            scheduleFrame(e.getEventTime(), "Keyboard");
        }
    }

    public final void onTouchEvent(ig view, MotionEvent e) {
        if (!(enabled && !pending)) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointers.clear();
                recordDown(view, e);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                recordDown(view, e);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointers.remove(e.getPointerId(pointerIndex(e)));
                break;

            case MotionEvent.ACTION_UP:
                pointers.remove(e.getPointerId(pointerIndex(e)));
                scheduleFrame(e.getEventTime(), "Tap");
                break;

            case MotionEvent.ACTION_MOVE:
                // See whether any of the pointers have moved.
                boolean pointerMoved = false;
                // A pointer with no stored position gets its current one recorded instead of being
                // measured. With a slop of 8 the threshold is 64, so a move of (6, 6) gives 72 and
                // counts.
                for (int i = 0, count = e.getPointerCount(); i < count; i++) {
                    int pointerId = e.getPointerId(i);
                    float currentX = e.getX(i);
                    float currentY = e.getY(i);
                    PointF old = pointers.get(pointerId);
                    if (old == null) {
                        pointers.put(pointerId, new PointF(currentX, currentY));
                    } else {
                        float deltaX = currentX - old.x;
                        float deltaY = currentY - old.y;
                        if (deltaX * deltaX + deltaY * deltaY > slopSquared) {
                            pointerMoved = true;
                            break;
                        }
                    }
                }
                if (pointerMoved) {
                    // A single moving pointer is labelled as a swipe; more than one pointer gets
                    // the other label.
                    String label = e.getPointerCount() == 1 ?
                            "Swipe" : "Other";
                    scheduleFrame(e.getEventTime(), label);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                pointers.clear();
                break;

            default:
                break;
        }
    }

    public final void reset() {
        pointers.clear();
        pending = false;
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    private void recordDown(ig view, MotionEvent e) {
        slopSquared = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        slopSquared *= slopSquared;
        int index = pointerIndex(e);
        int pointerId = e.getPointerId(index);
        PointF point = new PointF(e.getX(index), e.getY(index));
        pointers.put(pointerId, point);
    }

    private void scheduleFrame(long eventTime, String label) {
        pointers.clear();
        TimePoint point = TimePoint.of(eventTime);
        pending = true;
        Choreographer.getInstance()
                .postFrameCallback(new frames.FrameCallback(new DelayedReport(this, point, label)));
    }

    /**
     * For a secondary pointer going down or up, the action index names that pointer; ACTION_DOWN
     * and ACTION_UP involve one pointer, at index 0.
     */
    private int pointerIndex(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ||
                e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ?
                e.getActionIndex() : 0;
    }

    public static void reportDelayed(InputTimeTracker tracker, TimePoint event, String label) {
        // Takes the frame time now and reports it after the configured delay.
        TimePoint point = TimePoint.now();
        Runnable runnable = () -> report(tracker, event, point, label);
        tracker.handler.postDelayed(runnable, tracker.delay);
    }

    public static void report(InputTimeTracker tracker, TimePoint event, TimePoint point, String label) {
        // Checked here as well as on input, so a disable() after the frame was scheduled still
        // drops the report.
        if (!tracker.enabled) {
            return;
        }
        // An event time of 1000 and a frame time of 1016 give a delta of 16.
        long delta = point.time - event.time;
        ((RegionStore) tracker.listener).onInput(event, delta, label);
    }
}
