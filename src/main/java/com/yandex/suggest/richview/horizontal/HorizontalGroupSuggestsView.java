package com.yandex.suggest.richview.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.TextCropper;
import com.yandex.suggest.utils.Log;
import com.yandex.widget.R;

import java.util.List;

/**
 * Holder for horizontal suggests group.
 * Supports setting suggest icons width explicitly and dynamically make it all fits in screen width
 */
public class HorizontalGroupSuggestsView extends FrameLayout {

    /** Screen display metrics */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    /** Decoration that provides margin between elements */
    private final MarginItemDecoration marginDecoration = new MarginItemDecoration();

    /** Main list adapter *
     * @see com.yandex.suggest.richview.horizontal.HorizontalGroupRecyclerAdapter */
    private final HorizontalGroupRecyclerAdapter adapter;

    /** Minimum margin between elements, 8dp by default */
    private int minItemMargin;

    /** Item width */
    private int itemWidth;

    /** Height for recycler view */
    private int height;

    /** Horizontal list of suggest items */
    RecyclerView recyclerView;

    /** Whether margins and height are recalculated dynamically */
    boolean dynamicMeasuringEnabled = true;

    /**
     * Defaults: 8dp minimum margin, 64dp item width, wrap-content height.
     */
    public HorizontalGroupSuggestsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.adapter = new HorizontalGroupRecyclerAdapter(new ItemHeightChangeListener());
        // set some default values
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics are read once; every later dp conversion in this view uses them.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        minItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, displayMetrics);
        height = LayoutParams.WRAP_CONTENT;

        // The inner list gets the same attribute set as this view.
        this.recyclerView = new RecyclerView(context, attrs, 0);
        recyclerView.setId(R.id.suggest_richview_horizontal_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Items never take focus; only the list itself can.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        recyclerView.addItemDecoration(this.marginDecoration);

        // horizontal orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Added without requesting a layout, with default params so getLayoutParams below is
        // non-null.
        addViewInLayout(recyclerView, getChildCount(), generateDefaultLayoutParams());
        // Set height
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);

        // Apply the default margin
        marginDecoration.setMargin(minItemMargin);
        recyclerView.invalidateItemDecorations();
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on a width change with dynamic measuring on. Each run starts from
        // minItemMargin, so margins never add up across calls.
        if (dynamicMeasuringEnabled && w != oldw) {
            int margin = minItemMargin;
            boolean valid = false;

            // Try to fit from 6.5 down to 3.5 items on the screen, spreading the free space over the margins
            for (double viewsInScreen = 6.5; viewsInScreen >= 3.5; viewsInScreen--) {
                // Two margins per visible item, e.g. 6.5 items give 13.
                int marginsCount = (int) (2 * viewsInScreen);
                int width = (int) (w - viewsInScreen * itemWidth - marginsCount * margin);
                // Leftover must be strictly positive; exactly 0 tries fewer items.
                if (width > 0) {
                    // E.g. w 1080, item 192, margin 24: 6.5, 5.5 and 4.5 items leave -480, -240
                    // and 0 px. 3.5 leaves 240, so margin becomes 24 + 240/7 = 58.
                    margin += width / marginsCount;
                    valid = true;
                    break;
                }
            }
            // None of the item counts fits into the width
            if (!valid) {
                Log.error("[SSDK:HorizontalView]", "Too small screen width!", new IllegalStateException());
                // Falls back to the minimum margin.
                margin = minItemMargin;
            }

            // Set margin calculated and invalidate item decoration
            marginDecoration.setMargin(margin);
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Set height of the view
     * @param height height in dp or one of the {@link LayoutParams#MATCH_PARENT} or
     * {@link LayoutParams#WRAP_CONTENT} constraints
     */
    public void setHeight(int height) {
        // WRAP_CONTENT and MATCH_PARENT pass through unchanged; any other value is dp and is
        // converted to pixels.
        if (height != LayoutParams.WRAP_CONTENT && height != LayoutParams.MATCH_PARENT) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics);
        }
        // With dynamic measuring on, the next measured item height replaces this.
        this.height = height;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = this.height;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Set min margin between items
     * @param margin margin in dp
     */
    public void setMinItemMargin(int margin) {
        // Applied now and used as the starting point for the next width-driven recalculation.
        this.minItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, displayMetrics);
        marginDecoration.setMargin(minItemMargin);
        recyclerView.invalidateItemDecorations();
    }

    /**
     * Set min margin between items
     * @param dimenResId margin as resources value
     */
    public void setMinItemMarginRes(int dimenResId) {
        this.minItemMargin = getResources().getDimensionPixelSize(dimenResId);
        marginDecoration.setMargin(minItemMargin);
        recyclerView.invalidateItemDecorations();
    }

    /**
     * Add custom item decoration to recycler view
     * @param decor item decoration
     */
    public final void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    /**
     * Remove custom item decoration from recycle view
     * @param decor item decoration
     */
    public final void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.removeItemDecoration(decor);
    }

    public final void setSuggests(List<? extends IntentSuggest> suggests, SuggestPosition position) {
        // Either argument null clears the group.
        if (suggests == null || position == null) {
            adapter.clearSuggests();
            adapter.notifyDataSetChanged();
        } else {
            adapter.setSuggests(suggests, position);
            // notify the adapter about the new set of items
            adapter.notifyDataSetChanged();
        }
        this.recyclerView.scrollToPosition(0);
    }

    public void setActionListener(SuggestViewActionListener listener) {
        adapter.setActionListener(listener);
    }

    /**
     * Enable measuring the minimal margin for items, to make the items fit to screen width.
     * @param enabled measuring enabled or disabled, by default - enabled
     */
    public void setDynamicMeasuringEnabled(boolean enabled) {
        // Only affects later size changes and height reports; a margin or height already applied
        // stays.
        this.dynamicMeasuringEnabled = enabled;
    }

    public void setImageLoader(SuggestImageLoader imageLoader) {
        adapter.setImageLoader(imageLoader);
    }

    /**
     * Sets the item width used for the dynamic margin calculation.
     *
     * @param width width in dp
     */
    public void setItemWidth(int width) {
        // Stored only; it takes effect at the next width change.
        this.itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
    }

    /**
     * Set the cropper for item texts.
     * @param textCropper cropper that making the same behavior as TextView is cropped. Can be null.
     */
    public void setTextCropper(TextCropper textCropper) {
        // Null reaches the holder factory, but the height notifier keeps its previous cropper.
        this.adapter.setTextCropper(textCropper);
    }

    /**
     * Set the flag indicating to use round icons (true) or square (false)
     */
    public void setUseRoundIcon(boolean useRoundIcon) {
        this.adapter.setUseRoundIcon(useRoundIcon);
    }

    class ItemHeightChangeListener implements HorizontalGroupRecyclerAdapter.MaxHeightChangeListener {

        @Override
        public void onChange(int height) {
            // With dynamic measuring off, the height from setHeight is kept.
            if (dynamicMeasuringEnabled) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                // Measured pixel height of the tallest item.
                layoutParams.height = height;
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.requestLayout();
            }
        }
    }

}
