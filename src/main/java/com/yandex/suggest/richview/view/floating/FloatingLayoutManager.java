/*
 * A vertical linear layout manager that shows one adapter item twice: once in the list, and once
 * as an extra floating view pinned to the top or bottom edge. The notifier reports the floating
 * item's position and marks a pending update. The next real layout pass then gets a fresh view for
 * that position, adds it as an ignored child and lays it out through the helper. After each
 * vertical scroll and each completed layout, the helper compares the floating view with the
 * on-screen anchor and sets the view's translation and its holder's mode. Each base-class call
 * that lays out, measures, scrolls or computes scroll values first detaches the floating view and
 * reattaches it afterwards, so the base logic never counts it.
 */
package com.yandex.suggest.richview.view.floating;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.richview.adapters.recycler.BaseSuggestViewHolderContainer;

public class FloatingLayoutManager extends LinearLayoutManager {
    private final FloatingViewState state;
    private final FloatingLayoutHelper layoutHelper;
    private final FloatingItemPositionNotifier<?> positionNotifier;

    /**
     * The last recycler seen in onLayoutChildren, kept so callbacks that receive no recycler can
     * still recycle the floating view.
     */
    private RecyclerView.Recycler recycler;
    private RecyclerView recyclerView;

    private View floatingView;
    private FloatingViewHolder floatingHolder;

    /**
     * Set by setFloatingPosition and cleared once onLayoutChildren has rebuilt the floating view.
     */
    private boolean pendingUpdate;

    /**
     * Does not request a layout; the new position takes effect at the next onLayoutChildren.
     */
    public static void setFloatingPosition(FloatingLayoutManager manager, int position) {
        manager.state.anchorPosition = position;
        manager.pendingUpdate = true;
    }

    public FloatingLayoutManager(SuggestsAttrsProvider attrs) {
        super(null, LinearLayoutManager.VERTICAL, false);
        state = new FloatingViewState();
        layoutHelper = new FloatingLayoutHelper(this, attrs);
        positionNotifier = new FloatingItemPositionNotifier<>(new FloatingLayoutListener(this));
    }

    private void detachFloatingView() {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            detachView(floatingView);
        }
    }

    private void attachFloatingView() {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            // Index -1 attaches the view after all other children, which updateFloatingPosition
            // relies on.
            attachView(floatingView, -1);
        }
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        super.onLayoutChildren(recycler, state);
        attachFloatingView();
        this.recycler = recycler;
        // Pre-layout passes for predictive animations leave the floating view untouched.
        if (state.isPreLayout()) {
            return;
        }

        if (pendingUpdate) {
            removeFloatingView(recycler);
            final int anchorPosition = this.state.anchorPosition;
            if (anchorPosition != -1) {
                // This is a separate view from the one the list shows for the same position.
                final View floatingView = recycler.getViewForPosition(anchorPosition);
                this.floatingView = floatingView;

                addView(floatingView);
                // The recycler skips ignored views when it scraps and recycles the list during
                // layout.
                ignoreView(floatingView);

                RecyclerView recyclerView = this.recyclerView;
                // onAttachedToWindow must have run first, because the holder is looked up through
                // the RecyclerView.
                if (recyclerView == null) {
                    throw new IllegalStateException("LayoutManager must be attached!");
                }
                // The item's holder must be a BaseSuggestViewHolderContainer wrapping a
                // FloatingViewHolder, or these casts throw.
                floatingHolder = (FloatingViewHolder) ((BaseSuggestViewHolderContainer)
                                                                    recyclerView.getChildViewHolder(floatingView))
                        .getHolder();
                floatingHolder.setMode(1);
            }
            pendingUpdate = false;
        }

        View floatingView = this.floatingView;
        if (floatingView != null) {
            layoutHelper.layoutView(floatingView);
        }
    }
    @Override
    public final void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeFloatingView(recycler);
        positionNotifier.setAdapter(newAdapter);
    }

    @Override
    public final void onAttachedToWindow(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        removeFloatingView(recycler);
        positionNotifier.setAdapter(adapter);
    }

    @Override
    public final void onDetachedFromWindow(RecyclerView recyclerView) {
        removeFloatingView(recycler);
        positionNotifier.setAdapter(null);

        this.recycler = null;
        this.recyclerView = null;
    }
    /**
     * Clears the translation first so a recycled view does not come back shifted. Without a
     * recycler, the view is only forgotten.
     */
    private void removeFloatingView(RecyclerView.Recycler recycler) {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            floatingView.setTranslationY(0.f);
            stopIgnoringView(floatingView);
            if (recycler != null) {
                removeAndRecycleView(floatingView, recycler);
            }
            this.floatingView = null;
            this.floatingHolder = null;
        }
    }

    @Override
    public final void calculateItemDecorationsForChild(View child, Rect outRect) {
        // Item decorations are not computed for the floating view.
        if (child != floatingView) {
            super.calculateItemDecorationsForChild(child, outRect);
        }
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        final int result = super.scrollVerticallyBy(dy, recycler, state);
        attachFloatingView();
        updateFloatingPosition();
        return result;
    }
    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateFloatingPosition();
    }
    private void updateFloatingPosition() {
        final View floatingView = this.floatingView;
        final FloatingViewHolder floatingHolder = this.floatingHolder;
        if (floatingView == null || floatingHolder == null) {
            return;
        }

        final FloatingViewState state = this.state;
        final int anchorPosition = state.anchorPosition;

        View anchor = null;
        // the floating view is attached as the last child
        final int childCount = getChildCount() - 1;
        if (childCount > 0) {
            // Assumes the rows are contiguous, so the anchor's child index is its adapter position
            // minus the first row's position: a first row of 3 and an anchor of 5 give index 2.
            // The position check below rejects the match if that assumption fails.
            int pos = anchorPosition - getPosition(getChildAt(0));
            if (pos >= 0 && pos < childCount) {
                final View view = getChildAt(pos);
                if (getPosition(view) == anchorPosition) {
                    anchor = view;
                }
            }
        }

        layoutHelper.updateState(state, floatingView, anchor);
        floatingView.setTranslationY(state.translationY);
        floatingHolder.setMode(state.mode);
    }

    @Override
    public final void scrollToPosition(int position) {
        detachFloatingView();
        super.scrollToPosition(position);
        attachFloatingView();
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        final int result = super.scrollHorizontallyBy(dx, recycler, state);
        attachFloatingView();
        return result;
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        detachFloatingView();
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        attachFloatingView();
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        detachFloatingView();
        final PointF result = super.computeScrollVectorForPosition(targetPosition);
        attachFloatingView();
        return result;
    }

    @Override
    public final void scrollToPositionWithOffset(int position, int offset) {
        detachFloatingView();
        super.scrollToPositionWithOffset(position, offset);
        attachFloatingView();
    }

    @Override
    public final int computeHorizontalScrollExtent(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeHorizontalScrollExtent(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int computeHorizontalScrollOffset(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeHorizontalScrollOffset(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int computeHorizontalScrollRange(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeHorizontalScrollRange(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int computeVerticalScrollExtent(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeVerticalScrollExtent(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int computeVerticalScrollOffset(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeVerticalScrollOffset(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int computeVerticalScrollRange(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.computeVerticalScrollRange(state);
        attachFloatingView();
        return result;
    }
}
