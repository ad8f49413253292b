/*
 * Places the floating item view and decides how it follows its anchor item. The omnibox position
 * from the attributes provider picks the edge: value 2 pins the view to the top padding, and any
 * other value pins it to the bottom padding. layoutView measures the view and lays it out at that
 * edge, shifted by the anchor offset. updateState compares the pinned view with the anchor row in
 * the list and writes a mode and a vertical translation into a shared FloatingViewState.
 */
package com.yandex.suggest.richview.view.floating;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestsAttrsProvider;

final class FloatingLayoutHelper {
    private interface OmniboxAnchorLayoutHelper {
        void computeRect(View floatingView, Rect outRect);

        void computeState(FloatingViewState state, View floatingView, View anchor);
    }

    /**
     * Top edge: the view sits at the left and top padding, sized by its measured size plus
     * margins.
     */
    private static class OmniboxAnchorLayoutHelperTop implements OmniboxAnchorLayoutHelper {
        private final RecyclerView.LayoutManager layoutManager;

        OmniboxAnchorLayoutHelperTop(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void computeRect(View view, Rect outRect) {
            final RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) view.getLayoutParams();
            final RecyclerView.LayoutManager layoutManager = this.layoutManager;
            int dw = layoutManager.getDecoratedMeasuredWidth(view) + itemLp.leftMargin + itemLp.rightMargin;
            int dh = layoutManager.getDecoratedMeasuredHeight(view) + itemLp.topMargin + itemLp.bottomMargin;
            final int left = layoutManager.getPaddingLeft();
            final int top = layoutManager.getPaddingTop();

            outRect.left = left;
            outRect.top = top;
            outRect.right = left + dw;
            outRect.bottom = top + dh;
        }

        @Override
        public void computeState(FloatingViewState state, View floatingView, View anchor) {
            // A negative dt means the anchor lies below the pinned spot, so the view is moved down
            // onto it in mode 0. A floating top of 0 and an anchor top of 30 give dt = -30 and a
            // translation of 30. Equal tops give mode 0, and an anchor above the spot gives mode
            // 1; neither case is translated.
            final int dt = floatingView.getTop() - anchor.getTop();
            if (dt >= 0) {
                state.mode = (dt == 0 ? 0 : 1);
                state.translationY = 0;
            } else {
                state.mode = 0;
                state.translationY = -dt;
            }
        }
    }

    /**
     * Bottom edge: the view's bottom sits at the layout height minus the bottom padding.
     */
    private static class OmniboxAnchorLayoutHelperBottom implements OmniboxAnchorLayoutHelper {
        private final RecyclerView.LayoutManager layoutManager;

        OmniboxAnchorLayoutHelperBottom(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void computeRect(View view, Rect outRect) {
            final RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) view.getLayoutParams();
            final RecyclerView.LayoutManager layoutManager = this.layoutManager;
            int dw = layoutManager.getDecoratedMeasuredWidth(view) + itemLp.leftMargin + itemLp.rightMargin;
            int dh = layoutManager.getDecoratedMeasuredHeight(view) + itemLp.topMargin + itemLp.bottomMargin;

            final int left = layoutManager.getPaddingLeft();
            final int bottom = layoutManager.getHeight() - layoutManager.getPaddingBottom();

            outRect.left = left;
            outRect.top = bottom - dh;
            outRect.right = left + dw;
            outRect.bottom = bottom;
        }

        @Override
        public void computeState(FloatingViewState state, View floatingView, View anchor) {
            // A negative db means the anchor ends above the pinned spot, so the view moves up onto
            // it. An anchor bottom of 470 and a floating bottom of 500 give a translation of -30
            // in mode 0. Equal bottoms give mode 0, and an anchor below the spot gives mode 1.
            final int db = anchor.getBottom() - floatingView.getBottom();
            if (db >= 0) {
                state.mode = (db == 0 ? 0 : 1);
                state.translationY = 0;
            } else {
                state.mode = 0;
                state.translationY = db;
            }
        }
    }

    private final RecyclerView.LayoutManager layoutManager;
    private final OmniboxAnchorLayoutHelperTop topHelper;
    private final OmniboxAnchorLayoutHelperBottom bottomHelper;

    private final SuggestsAttrsProvider attrsProvider;

    /**
     * Reused on every layout pass to avoid allocating a Rect each time.
     */
    private final Rect tempRect;

    FloatingLayoutHelper(RecyclerView.LayoutManager layoutManager,
                         SuggestsAttrsProvider attrsProvider) {
        this.layoutManager = layoutManager;
        this.attrsProvider = attrsProvider;
        this.bottomHelper = new OmniboxAnchorLayoutHelperBottom(layoutManager);
        this.topHelper = new OmniboxAnchorLayoutHelperTop(layoutManager);
        this.tempRect = new Rect();
    }

    final void layoutView(View itemView) {
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        // Measures with no space taken by siblings, so the view gets the full width left after
        // padding.
        layoutManager.measureChildWithMargins(itemView, 0, 0);

        final int height = layoutManager.getHeight();

        final Rect tempRect = this.tempRect;
        // A layout with no height yet gets an empty rect, which lays the view out at zero size.
        if (height == 0) {
            tempRect.setEmpty();
        } else {
            final OmniboxAnchorLayoutHelper helper;
            SuggestsAttrsProvider attrsProvider = this.attrsProvider;
            switch (attrsProvider.getOmniboxPosition()) {
                default:
                    helper = bottomHelper;
                    break;
                case 2:
                    helper = topHelper;
                    break;
            }
            helper.computeRect(itemView, tempRect);

            final int anchorTopOffset = attrsProvider.getAnchorOffset();
            // The offset moves the whole rect vertically and leaves its height unchanged.
            tempRect.top += anchorTopOffset;
            tempRect.bottom += anchorTopOffset;
        }

        layoutManager.layoutDecoratedWithMargins(itemView, tempRect.left, tempRect.top,
                                    tempRect.right, tempRect.bottom);
    }

    final void updateState(FloatingViewState outState, View floatingView, View anchor) {
        if (anchor != null) {
            final OmniboxAnchorLayoutHelper helper;
            SuggestsAttrsProvider attrsProvider = this.attrsProvider;
            switch (attrsProvider.getOmniboxPosition()) {
                default:
                    helper = bottomHelper;
                    break;
                case 2:
                    helper = topHelper;
                    break;
            }
            helper.computeState(outState, floatingView, anchor);
        } else {
            outState.mode = 1;
            outState.translationY = 0;
        }
    }
}
