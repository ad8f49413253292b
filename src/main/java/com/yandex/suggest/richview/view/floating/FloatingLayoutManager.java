package com.yandex.suggest.richview.view.floating;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.richview.adapters.recycler.BaseSuggestViewHolderContainer;

/**
 * A vertical LinearLayoutManager that keeps the first floating item as an extra child positioned
 * by layoutHelper. Most overrides detach that child around the super call, so the base class only
 * sees the regular children.
 */
public class FloatingLayoutManager extends LinearLayoutManager {
    private final FloatingViewState state;
    private final FloatingLayoutHelper layoutHelper;
    private final FloatingItemPositionNotifier<?> positionNotifier;

    private RecyclerView.Recycler recycler;
    private RecyclerView recyclerView;

    private View floatingView;
    private FloatingViewHolder floatingHolder;

    private boolean pendingUpdate;

    /**
     * This only records the position. The view is rebuilt on the next layout pass.
     */
    public static void setFloatingPosition(FloatingLayoutManager manager, int position) {
        manager.state.anchorPosition = position;
        manager.pendingUpdate = true;
    }

    public FloatingLayoutManager(SuggestsAttrsProvider attrs) {
        super(LinearLayoutManager.VERTICAL);
        state = new FloatingViewState();
        layoutHelper = new FloatingLayoutHelper(this, attrs);
        positionNotifier = new FloatingItemPositionNotifier<>(new FloatingLayoutListener(this));
    }

    private void detachFloatingView() {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            x(floatingView);
        }
    }

    /**
     * Index -1 appends the view, so the floating view is always the last child.
     * updateFloatingPosition depends on this.
     */
    private void attachFloatingView() {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            i(floatingView, -1);
        }
    }

    @Override
    public final void t0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        super.t0(recycler, state);
        attachFloatingView();
        // Kept so that removeFloatingView can recycle the view when the adapter changes or the
        // manager detaches.
        this.recycler = recycler;
        if (state.c()) {
            return;
        }

        if (pendingUpdate) {
            removeFloatingView(recycler);
            final int anchorPosition = this.state.anchorPosition;
            if (anchorPosition != -1) {
                final View floatingView = recycler.e(anchorPosition);
                this.floatingView = floatingView;

                e(floatingView);
                Z(floatingView);

                RecyclerView recyclerView = this.recyclerView;
                if (recyclerView == null) {
                    // Building the floating view requires the manager to be attached to a
                    // RecyclerView.
                    throw new IllegalStateException("LayoutManager must be attached!");
                }
                // The holder must be a BaseSuggestViewHolderContainer wrapping a
                // FloatingViewHolder. Anything else throws ClassCastException.
                floatingHolder = (FloatingViewHolder) ((BaseSuggestViewHolderContainer)
                                                                    recyclerView.P(floatingView))
                        .getHolder();
                // Mode 1 holds until updateFloatingPosition computes the real state.
                floatingHolder.setMode(1);
            }
            pendingUpdate = false;
        }

        // The floating view is re-laid out on every pass, even when nothing is pending.
        View floatingView = this.floatingView;
        if (floatingView != null) {
            layoutHelper.layoutView(floatingView);
        }
    }
    @Override
    public final void h0(RecyclerView.Adapter oldAdapter) {
        // The notifier re-registers and calls setFloatingPosition, which schedules a rebuild on
        // the next layout pass.
        removeFloatingView(recycler);
        positionNotifier.setAdapter(oldAdapter);
    }

    @Override
    public final void i0(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        removeFloatingView(recycler);
        positionNotifier.setAdapter(adapter);
    }

    @Override
    public final void j0(RecyclerView recyclerView) {
        removeFloatingView(recycler);
        positionNotifier.setAdapter(null);

        // After detaching, removeFloatingView drops the references without recycling.
        this.recycler = null;
        this.recyclerView = null;
    }
    private void removeFloatingView(RecyclerView.Recycler recycler) {
        final View floatingView = this.floatingView;
        if (floatingView != null) {
            // The translation is reset so the view leaves no offset behind once it is reused.
            floatingView.setTranslationY(0.f);
            RecyclerView.LayoutManager.S0(floatingView);
            if (recycler != null) {
                C0(floatingView, recycler);
            }
            this.floatingView = null;
            this.floatingHolder = null;
        }
    }

    @Override
    public final void H(View child, Rect outRect) {
        // For the floating view, outRect is left untouched.
        if (child != floatingView) {
            super.H(child, outRect);
        }
    }

    @Override
    public final int H0(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        final int result = super.H0(dy, recycler, state);
        attachFloatingView();
        // Scrolling moves the anchor, so the translation and mode are recomputed.
        updateFloatingPosition();
        return result;
    }
    @Override
    public final void u0(RecyclerView.State state) {
        super.u0(state);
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
        final int childCount = D() - 1;
        // With no regular child, anchor stays null.
        if (childCount > 0) {
            // The candidate's index is the distance from the first child. For example, if the
            // first child reports 3 and anchorPosition is 5, child 2 is checked. It is accepted
            // only if that child reports 5.
            int pos = anchorPosition - RecyclerView.LayoutManager.T(C(0));
            if (pos >= 0 && pos < childCount) {
                final View view = C(pos);
                if (RecyclerView.LayoutManager.T(view) == anchorPosition) {
                    anchor = view;
                }
            }
        }

        layoutHelper.updateState(state, floatingView, anchor);
        floatingView.setTranslationY(state.translationY);
        floatingHolder.setMode(state.mode);
    }

    @Override
    public final void G0(int position) {
        detachFloatingView();
        super.G0(position);
        attachFloatingView();
    }

    @Override
    public final int F0(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachFloatingView();
        final int result = super.F0(dx, recycler, state);
        attachFloatingView();
        return result;
    }

    @Override
    public final void v0(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        detachFloatingView();
        super.v0(recycler, state, widthSpec, heightSpec);
        attachFloatingView();
    }

    @Override
    public final PointF a(int targetPosition) {
        detachFloatingView();
        final PointF result = super.a(targetPosition);
        attachFloatingView();
        return result;
    }

    @Override
    public final void v1(int position, int offset) {
        detachFloatingView();
        super.v1(position, offset);
        attachFloatingView();
    }

    @Override
    public final int q(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.q(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int r(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.r(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int s(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.s(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int t(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.t(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int u(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.u(state);
        attachFloatingView();
        return result;
    }

    @Override
    public final int v(RecyclerView.State state) {
        detachFloatingView();
        final int result = super.v(state);
        attachFloatingView();
        return result;
    }
}
