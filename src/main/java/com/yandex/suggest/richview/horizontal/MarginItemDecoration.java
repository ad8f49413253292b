/*
 * Item decoration that puts a full margin at the outer edges and half a margin on each side
 * between items, so every gap matches the edges.
 */
package com.yandex.suggest.richview.horizontal;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration with support variable margin between item with saving even spaces from borders
 */
class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final int maxPosition = parent.getAdapter().getItemCount() - 1;
        // With margin 16: first item 16 left and 8 right, middle items 8 and 8, last item 8 left
        // and 16 right, so neighbours sit 16 apart. A single item gets 16 on both sides.
        outRect.left = position == 0 ? margin : margin / 2;
        outRect.right = position == maxPosition ? margin : margin / 2;
    }

    final void setMargin(int margin) {
        this.margin = margin;
    }
}
