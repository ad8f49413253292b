/*
 * Item decoration that paints a colored rectangle beneath visible suggest rows. It picks each
 * color by the row's source key from a Bundle of key-to-int colors given at construction.
 */
package com.yandex.suggest.richview.adapters.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SourcesItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final Bundle sourceColors;

    // Fills each item with the color registered for its source key, skipping items of view type -1.
    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        Paint paint = this.paint;
        int prevColor = paint.getColor();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Positions below 0 are NO_POSITION, which belongs to rows being removed or not yet
            // bound, so those rows are skipped.
            int adapterPosition = recyclerView.getChildAdapterPosition(child);
            if (adapterPosition >= 0 && adapter.getItemViewType(adapterPosition) != -1) {
                // Every child is cast to BaseSuggestViewHolderContainer. A key with no entry
                // yields 0 and the row stays unpainted, so a color value of 0 can never be
                // painted.
                int color = sourceColors.getInt(((BaseSuggestViewHolderContainer) recyclerView.getChildViewHolder(child)).getSourceKey(), 0);
                if (color != 0) {
                    // Remembers the last color set, so consecutive rows of one source skip
                    // setColor; the paint keeps the last color afterward.
                    if (prevColor != color) {
                        prevColor = color;
                        paint.setColor(prevColor);
                    }
                    canvas.drawRect((float) child.getLeft(), (float) child.getTop(), (float) child.getRight(), (float) child.getBottom(), paint);
                }
            }
        }
    }

    public SourcesItemDecoration(Bundle bundle) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.sourceColors = bundle;
        this.paint.setStyle(Paint.Style.FILL);
    }
}
