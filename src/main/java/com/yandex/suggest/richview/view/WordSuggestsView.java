/*
 * Shows a list of suggestions as a flowing set of word items, with one view per suggestion bound
 * to its text and click action. addSuggests first moves the current children into a pool that
 * holds up to 20 views. For each suggestion it then reuses a pooled view if the suggestion is type
 * 0, or inflates a new one, applies the optional left and right padding and binds it. Layout
 * limits such as the line count come from style attributes in the constructor, and an attributes
 * provider can raise the line count later.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pools;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.ShowTextProvider;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.widget.R;

import java.util.List;

public class WordSuggestsView extends FlowLayout {
    private final Pools.SimplePool<View> viewPool = new Pools.SimplePool<>(20);
    /**
     * Holds the title view lookup for one item view. It is stored as the view's tag, so a pooled
     * view needs no new findViewById when it is reused.
     */
    private static class ViewBinder {

        private final View rootView;
        private final TextView titleView;

        ViewBinder(View rootView) {
            this.rootView = rootView;
            this.titleView = (TextView) rootView.findViewById(R.id.suggest_richview_title);
        }

        final void bind(final SuggestViewActionListener listener, final BaseSuggest suggest, final SuggestPosition position) {
            // Every suggestion passed in must implement ShowTextProvider, or this cast throws
            // ClassCastException.
            String text = ((ShowTextProvider)suggest).getShownText();
            titleView.setText(text);
            titleView.requestLayout();
            // With a null listener the click listener is cleared, so a reused view never keeps the
            // action of an earlier suggestion.
            final View.OnClickListener onClickListener = (listener != null) ? new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Type 0 suggestions report action 4; every other type reports 3.
                    int actionType = (suggest.getType() == 0) ? 4 : 3;
                    listener.onSuggestAction(suggest, position, actionType);
                }
            } : null;
            rootView.setOnClickListener(onClickListener);
        }
    }

    public WordSuggestsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, R.attr.suggest_wordListStyle);
        // The indices 0..4 must match the order of the SuggestWordSuggestsView styleable. Reordering it makes
        // each field read a different attribute.
        final TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.SuggestWordSuggestsView,
                R.attr.suggest_wordListStyle, R.style.Suggest_Widget_Word_List);
        try {
            wrapItems = a.getBoolean(2, false);
            maxLines = a.getInt(1, 2);
            horizontalSpacing = a.getDimensionPixelSize(0, 0);
            verticalSpacing = a.getDimensionPixelSize(3, 0);
            // Integer.MIN_VALUE marks an unset padding, and addSuggests then keeps each item's own
            // left and right padding.
            itemPadding = a.getDimensionPixelSize(4, Integer.MIN_VALUE);
        } finally {
            a.recycle();
        }
        // Negative style values fall back to the defaults: 2 lines and no spacing.
        if (maxLines < 0) {
            maxLines = 2;
        }
        if (horizontalSpacing < 0) {
            horizontalSpacing = 0;
        }
        if (verticalSpacing < 0) {
            verticalSpacing = 0;
        }
    }

    public final void addSuggests(List<BaseSuggest> suggests, SuggestPosition position, SuggestViewActionListener listener) {
        final int childrenCount = suggests.size();
        // Moves every current child except the go item into the pool before the list is rebuilt.
        removeViewsFrom(0);
        for (int i = 0; i < childrenCount; i++) {
            final BaseSuggest suggest = suggests.get(i);
            // Only type 0 items come from the pool. Other types are always inflated from their own
            // layout, because the two layouts differ.
            View itemView = (suggest.getType() == 0) ? viewPool.acquire() : null;
            final ViewBinder viewBinder;
            if (itemView != null) {
                viewBinder = (ViewBinder) itemView.getTag();
            } else {
                itemView = LayoutInflater.from(getContext())
                        .inflate((suggest.getType() == 0)
                                        ? R.layout.suggest_richview_word_suggest_item
                                        : R.layout.suggest_richview_search_word_suggest_item
                                , this, false);
                viewBinder = new ViewBinder(itemView);
                itemView.setTag(viewBinder);
            }

            if (itemPadding != Integer.MIN_VALUE) {
                itemView.setPadding(itemPadding, itemView.getPaddingTop(), itemPadding, itemView.getPaddingBottom());
            }
            // addViewInLayout avoids a layout request for each child; the single requestLayout at
            // the end covers the whole batch.
            addViewInLayout(itemView, getChildCount(), generateDefaultLayoutParams());
            // The position keeps the row and offsets the container index by the item index. With a
            // container position of 5, the third item (i = 2) gets 7.
            viewBinder.bind(listener, suggest,
                    new SuggestPosition(position.getPositionInContainer() + i, position.getRow(), i));
        }

        removeViewsFrom(childrenCount);

        requestLayout();
    }

    private void removeViewsFrom(int index) {
        final int childCount = getChildCount();
        // Returns early when nothing sits at or after index, for example with 3 children and index
        // 3.
        if (childCount <= 0 || childCount <= index) {
            return;
        }
        for (int i = index; i < childCount; i++) {
            // Views with the go item id are removed but never pooled.
            if (getChildAt(i).getId() != R.id.suggest_richview_go_word_suggest_item) {
                viewPool.release(getChildAt(i));
            }
        }
        removeViewsInLayout(index, childCount - index);
    }

    public final void applyAttrsProvider(SuggestsAttrsProvider provider) {
        // The provider must be a SuggestsAttrsProviderImpl. A value of 0 or less leaves the
        // current maxLines unchanged.
        final int provMaxLines = ((SuggestsAttrsProviderImpl)provider).getWordSuggestsMaxLines();
        if (provMaxLines > 0) {
            maxLines = provMaxLines;
        }
    }
}
