/*
 * Draws a divider view beneath list rows and reserves its height as a bottom offset; onDraw and
 * getItemOffsets share one rule, so the space and the drawing match. The divider is inflated once
 * from a layout in the given theme and reused for every row. shouldDrawDivider decides per child
 * from the adapter view types of the row and of its next neighbour in layout direction, and leaves
 * the pairing rule to shouldSeparate, which subclasses override. The LinearLayoutManager is cached
 * on first use, so the RecyclerView is expected to use one.
 */
package com.yandex.suggest.richview.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.widget.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int themeResId;
    /**
     * Created lazily by getDividerView and shared by all draws and offset queries.
     */
    private View dividerView;
    private LinearLayoutManager layoutManager;

    public DividerItemDecoration(final int themeResId) {
        this.themeResId = themeResId;
    }

    /**
     * Inflates without attaching to the RecyclerView, then measures at once so getMeasuredHeight
     * is valid for getItemOffsets even before the first draw.
     */
    private View getDividerView(final RecyclerView rv) {
        if (dividerView == null) {
            final ContextThemeWrapper wrappedContext = new ContextThemeWrapper(rv.getContext(), themeResId);
            dividerView = LayoutInflater.from(wrappedContext)
                    .inflate(R.layout.suggest_richview_divider_view, rv, false);
            DividerItemDecoration.measureAndLayout(dividerView, rv);
        }

        return dividerView;
    }

    // Draws the divider view below every child that should be separated from the next one
    @Override
    public final void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        final int itemCount = parent.getChildCount();
        // With fewer than two attached children there is no pair to separate.
        if(itemCount < 2){
            return;
        }

        // Measured again on every draw so the divider follows changes in the parent's width.
        measureAndLayout(getDividerView(parent), parent);

        for (int i = 0; i < itemCount; i += 1) {
            final View child = parent.getChildAt(i);
            if (shouldDrawDivider(child, parent)) {
                c.save();
                final float top = child.getBottom();
                // Translating to the child's bottom plus its translationY keeps the divider under
                // rows that are moving in an animation; the bottom offset reserved in
                // getItemOffsets gives it room there.
                c.translate(0, top + child.getTranslationY());
                getDividerView(parent).draw(c);
                c.restore();
            }
        }
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (shouldDrawDivider(view, parent)) {
            // The gap equals the divider's measured height; rows that get no divider keep the
            // offsets set by super.
            outRect.bottom = getDividerView(parent).getMeasuredHeight();
        }
    }

    /**
     * Width is forced to the parent's width and height is left unspecified, with the parent's
     * padding counted as used space. For a divider without its own padding under a 1080 px parent
     * with 16 px padding on each side, MATCH_PARENT yields an exact width of 1048 and WRAP_CONTENT
     * its natural height.
     */
    private static void measureAndLayout(final View itemView, final ViewGroup parent) {
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final int parentWidthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        final int parentHeightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        final int availableParentWidth = parent.getPaddingLeft() + parent.getPaddingRight();
        final int itemWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, availableParentWidth,
                itemView.getLayoutParams().width - itemView.getPaddingLeft() - itemView.getPaddingRight());

        final int availableParentHeight = parent.getPaddingTop() + parent.getPaddingBottom();
        final int itemHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, availableParentHeight,
                itemView.getLayoutParams().height - itemView.getPaddingTop() - itemView.getPaddingBottom());
        itemView.measure(itemWidthSpec, itemHeightSpec);
        // Laid out at the origin; the placement under each row comes from the canvas translation
        // in onDraw.
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    }

    protected boolean shouldSeparate(final int firstType, final int secondType) {
        throw null;
    }

    // Group titles (type -1) never get a divider, neither above nor below
    private boolean shouldDrawDivider(final View view, final RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        final int itemCount = adapter.getItemCount();

        // Rows that are being removed can report NO_POSITION (-1), which the range check rejects
        // together with stale positions.
        final int pos = parent.getChildAdapterPosition(view);
        if (pos >= itemCount || pos < 0) {
            return false;
        }

        final int typeForView = adapter.getItemViewType(pos);
        if(typeForView == -1){
            return false;
        }

        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        }

        // With a reversed layout the row shown below position pos is pos - 1, so the neighbour is
        // taken in visual order.
        int nextPos = layoutManager.getReverseLayout() ? pos - 1 : pos + 1;
        // The last row in layout direction has no neighbour and gets no divider.
        if (nextPos < 0 || nextPos >= itemCount) {
            return false;
        }
        final int typeForNextView = adapter.getItemViewType(nextPos);
        if(typeForNextView == -1){
            return false;
        }
        return shouldSeparate(typeForView, typeForNextView);
    }
}
