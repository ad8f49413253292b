/*
 * Adds swipe-to-delete to suggest rows and switches delete modes. setDeleteMode attaches or
 * detaches an ItemTouchHelper and passes the mode to the adapter as its style. Bit 1 of the mode
 * turns on swipe handling. Each row's own delete state then decides, through getSwipeDirs and
 * onSwiped, whether it can be swiped and deleted. While a row is swiped, the callback draws a red
 * band with a delete label in the space the row uncovers.
 */
package com.yandex.suggest.richview.adapters.recycler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.utils.BitwiseUtils;
import com.yandex.widget.R;

public final class SuggestDeleteHelper {
    private final SuggestRecyclerAdapter adapter;
    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;

    public final void setDeleteMode(int deleteMode) {
        // Only a change from the adapter's current style has any effect. Bit 1 attaches the helper
        // to the list; otherwise passing null detaches it and swiping stops.
        if (deleteMode != adapter.getStyle()) {
            RecyclerView swipeTarget = BitwiseUtils.hasFlag(deleteMode, 1) ? recyclerView : null;
            touchHelper.attachToRecyclerView(swipeTarget);
            adapter.setStyle(deleteMode);
        }
    }

    public SuggestDeleteHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The RecyclerView must already have its SuggestRecyclerAdapter set, because the adapter
        // is read and cast only once, here.
        this.adapter = (SuggestRecyclerAdapter) recyclerView.getAdapter();
        // The helper stays unattached until setDeleteMode turns on bit 1.
        this.touchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(context));
    }

    private static class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private final ColorDrawable background;
        private final String deleteText;
        private final Paint textPaint;
        private final int textPadding;
        private final int textSize;

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read first and passed to the holder's deleteSuggest with action 1,
            // the swipe value.
            int position = viewHolder.getAdapterPosition();
            if (viewHolder instanceof SingleViewHolderContainer) {
                SingleViewHolderContainer<?> container = (SingleViewHolderContainer) viewHolder;
                if (BitwiseUtils.hasFlag(container.getDeleteState(), 1)) {
                    ((BaseSingleViewHolder) container.getHolder()).deleteSuggest(position, 1);
                    return;
                }
            }
            // For rows that may not be deleted, only the item view's animation is cancelled.
            viewHolder.itemView.animate().cancel();
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            boolean enableSwipe = false;
            if (viewHolder instanceof SingleViewHolderContainer) {
                enableSwipe = BitwiseUtils.hasFlag(((SingleViewHolderContainer) viewHolder).getDeleteState(), 1);
            }
            if (enableSwipe) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
            return 0;
        }

        @Override
        public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE; nothing is drawn here for
            // other states.
            if (actionState == 1) {
                View view = viewHolder.itemView;
                float height = (float) view.getHeight();
                // Insets the band by the row's vertical shrink: height 100 at scaleY 0.8 gives
                // margin (100 - 80) / 2 = 10, so the band spans top+10 to bottom-10.
                int margin = (int) ((height - (view.getScaleY() * height)) / 2.0f);
                int top = view.getTop();
                int bottom = view.getBottom();
                ColorDrawable background = this.background;
                // dX is negative for a left swipe, so the band runs from right + dX to right. With
                // right 1080 and dX -200 it covers 880 to 1080, and the label starts textPadding
                // after 880.
                background.setBounds(view.getRight() + ((int) dX), top + margin, view.getRight(), bottom - margin);
                background.draw(canvas);
                // The baseline sits half the text size below the row's vertical center, which
                // roughly centers the label.
                canvas.drawText(this.deleteText, ((float) view.getRight()) + dX + ((float) this.textPadding), (height / 2.0f) + ((float) view.getTop()) + ((float) (this.textSize / 2)), this.textPaint);
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        SwipeToDeleteCallback(Context context) {
            // Rows are swiped to the left; dragging is off.
            super(0, ItemTouchHelper.LEFT);
            // Sizes are read from resources in pixels; the label is white on red and left aligned.
            this.textSize = context.getResources().getDimensionPixelSize(R.dimen.suggest_richview_delete_text_size);
            this.textPadding = context.getResources().getDimensionPixelSize(R.dimen.suggest_richview_delete_text_padding_left_right);
            this.deleteText = context.getString(R.string.suggest_richview_delete);
            this.background = new ColorDrawable(Color.RED);
            this.textPaint = new Paint();
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setTextSize((float) this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
