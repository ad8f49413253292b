/*
 * Tests whether a touch on a dialog's window lies inside the content view, shifted by the left and
 * top insets given at construction. Touches inside are left to normal handling. Touches beyond it
 * are copied, rewritten and passed to the dialog, with a different rewrite below API 28.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int left;
    private final int top;
    private final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect insets) {
        this.dialog = dialog;
        this.left = insets.left;
        this.top = insets.top;
        ViewConfiguration configuration = ViewConfiguration.get(dialog.getContext());

        // Below API 28, the window touch slop is used to place the rewritten touch outside the
        // window.
        this.touchSlop = configuration.getScaledWindowTouchSlop();
    }

    // Touches outside the content bounds are handed to the dialog as outside touches.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        // With content left 0, width 300 and inset left 16, any x from 16 to 316 counts as inside.
        int contentLeft = content.getLeft() + this.left;
        int contentRight = content.getWidth() + contentLeft;
        int contentTop = content.getTop() + this.top;
        int contentBottom = content.getHeight() + contentTop;
        RectF bounds = new RectF(contentLeft, contentTop, contentRight, contentBottom);
        float x = event.getX();
        float y = event.getY();
        boolean handled;
        if (bounds.contains(x, y)) {
            // Inside touches return false so that the view handles them normally.
            handled = false;
        } else {
            MotionEvent outsideEvent = MotionEvent.obtain(event);
            // An ACTION_UP copy becomes ACTION_OUTSIDE.
            if (event.getAction() == 1) {
                outsideEvent.setAction(4);
            }

            // Below API 28, the copy is turned into ACTION_DOWN at (-slop-1, -slop-1). For a slop
            // of 16 this is (-17, -17), which lies past the slop margin from the window corner.
            if (Build.VERSION.SDK_INT < 28) {
                outsideEvent.setAction(0);
                int touchSlop = this.touchSlop;
                int outsideX = -touchSlop - 1;
                int outsideY = -touchSlop - 1;
                outsideEvent.setLocation((float) outsideX, (float) outsideY);
            }

            view.performClick();
            handled = this.dialog.onTouchEvent(outsideEvent);
        }

        return handled;
    }
}
