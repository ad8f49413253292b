/*
 * Adds a fixed pixel gap next to each group title row (view type -1): above it in a normal layout
 * and below it when the LinearLayoutManager lays out in reverse, so the gap always lands between
 * the title and the rows shown before it. All other rows get no gap.
 */
package com.yandex.suggest.richview.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GroupsSpacingDecoration extends RecyclerView.ItemDecoration {
    @Px
    private final int spacing;
    private LinearLayoutManager layoutManager;

    public GroupsSpacingDecoration(@Px final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        final int itemCount = adapter.getItemCount();
        // Lists with fewer than two items get no spacing at all.
        if (itemCount < 2) {
            return;
        }

        final int pos = parent.getChildAdapterPosition(view);

        // Only group titles (type -1) get the spacing
        final int actualSpacing;
        // NO_POSITION occurs for views that are being removed; they get no gap.
        if (pos == RecyclerView.NO_POSITION
                || adapter.getItemViewType(pos) != -1) {
            actualSpacing = 0;
        } else {
            actualSpacing = spacing;
        }

        if (layoutManager == null) {
            // Cached on first use, so the RecyclerView is expected to keep the same
            // LinearLayoutManager.
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        }

        // Only one side is set; the other sides keep the values set by super.
        if (!layoutManager.getReverseLayout()) {
            outRect.top = actualSpacing;
        } else {
            outRect.bottom = actualSpacing;
        }
    }
}
