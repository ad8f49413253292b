/*
 * Watches touches without intercepting them. While the list is not yet dragging, it stops the
 * RecyclerView's scroll when a move leans toward an axis the layout manager cannot scroll.
 * scrollState is only updated through onScrollStateChanged, so the object must be added both as a
 * scroll listener and as an item touch listener.
 */
package com.yandex.suggest.richview.view;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps one gesture scrolling the list in one direction: once the list starts dragging, a move
 * along the other axis is stopped.
 */
class SingleScrollDirectionEnforcer extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private int scrollState;
    private int pointerId = -1;
    private float startX;
    private float startY;

    SingleScrollDirectionEnforcer(final int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView rv, @NonNull final MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the first pointer of the gesture and where it went down.
                pointerId = e.getPointerId(0);
                startX = e.getX();
                startY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = e.findPointerIndex(pointerId);
                // The index is negative once the tracked pointer is gone, and then nothing is
                // checked.
                if (index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    final float dx = Math.abs(e.getX(index) - startX);
                    final float dy = Math.abs(e.getY(index) - startY);
                    final RecyclerView.LayoutManager lm = rv.getLayoutManager();
                    // Example: in a vertical list with dx 30 and dy 10, the move is horizontal and
                    // canScrollHorizontally is false, so the scroll stops. When dx equals dy,
                    // nothing is stopped.
                    if (lm != null && (dx > dy && !lm.canScrollHorizontally() || dy > dx && !lm.canScrollVertically())) {
                        rv.stopScroll();
                    }
                }
                break;
            default:
                break;
        }
        // Always false, so events go on to the list and its children.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull final RecyclerView rv, @NonNull final MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }

    @Override
    public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
        scrollState = newState;
    }
}
