/*
 * Recycler adapter for one horizontal suggest group. The parent view passes in suggests, a group
 * position, a listener, an image loader and a cropper; it creates and binds holders through a
 * factory. When a holder is created, the nested notifier measures it once for each suggest list to
 * find the tallest item height and reports it to the parent. setSuggests and clearSuggests don't
 * notify the RecyclerView; the caller has to.
 */
package com.yandex.suggest.richview.horizontal;

import android.view.View;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.TextCropper;

import java.util.List;

class HorizontalGroupRecyclerAdapter extends RecyclerView.Adapter {

    /** Measures the tallest item and reports its height */
    private MaxItemHeightNotifier heightNotifier;

    private final HorizontalItemViewHolderFactory viewHolderFactory;

    /** Text cropper */
    private TextCropper textCropper;

    /** Suggests of this group */
    private List<? extends IntentSuggest> suggests;
    private SuggestPosition position;

    /**
     * The notifier makes its own DefaultTextCropper, so until setTextCropper runs the two use
     * separate default instances.
     */
    HorizontalGroupRecyclerAdapter(HorizontalGroupSuggestsView.ItemHeightChangeListener itemHeightChangeListener) {
        this.heightNotifier = new MaxItemHeightNotifier(itemHeightChangeListener);
        this.textCropper = new DefaultTextCropper();
        this.viewHolderFactory = new HorizontalItemViewHolderFactory();
        this.viewHolderFactory.setTextCropper(this.textCropper);
    }

    final void setActionListener(SuggestViewActionListener listener) {
        this.viewHolderFactory.setActionListener(listener);
    }

    final void setImageLoader(SuggestImageLoader imageLoader) {
        this.viewHolderFactory.setImageLoader(imageLoader);
    }

    /**
     * Resets the notifier's measured flag, so the next holder created measures again.
     */
    final void setSuggests(List<? extends IntentSuggest> suggests, SuggestPosition position) {
        this.suggests = suggests;
        this.position = position;
        this.heightNotifier.setSuggests(suggests);
    }

    final void setTextCropper(TextCropper textCropper) {
        this.textCropper = textCropper;
        this.viewHolderFactory.setTextCropper(textCropper);
        // A null cropper goes to the factory, but the notifier keeps its previous one.
        if (this.textCropper != null) {
            this.heightNotifier.setTextCropper(this.textCropper);
        }
    }

    final void setUseRoundIcon(boolean use) {
        this.viewHolderFactory.setUseRoundIcon(use);
    }

    /// RecyclerView.Adapter ///

    @Override
    public final int getItemCount() {
        // Zero items when cleared, so getItemViewType and binding are never reached with a null
        // list.
        return suggests != null ? suggests.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // all items of the group take the view type of the first suggest
        BaseSuggest suggest = suggests.get(0);
        // Every item takes the view type of the first suggest; a server source of "Traffic_circle"
        // maps to view type 21 instead.
        return !suggest.getServerSrc().equals("Traffic_circle") ? suggest.getType() : 21;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HorizontalItemViewHolder itemViewHolder = viewHolderFactory.createViewHolder(parent, viewType);
        // Measuring uses the fresh, still unbound holder; bind later overwrites the title it sets.
        heightNotifier.measureMaxHeight(itemViewHolder);
        return itemViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalItemViewHolder viewHolder = (HorizontalItemViewHolder) holder;
        // After clearSuggests the holder is left unbound.
        if (suggests == null || this.position == null) {
            return;
        }
        // Container position is the group start plus the index, and the column is the index: group
        // start 5, row 2, item 3 gives (8, 2, 3).
        viewHolder.bind(suggests.get(position), new SuggestPosition(this.position.getPositionInContainer() + position,
                this.position.getRow(), position));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        HorizontalItemViewHolder viewHolder = (HorizontalItemViewHolder) holder;

        // Lets the holder free what it holds before the view is reused.
        viewHolder.release();
    }

    final void clearSuggests() {
        this.suggests = null;
        this.position = null;
        this.heightNotifier.setSuggests(null);
    }

    interface MaxHeightChangeListener {
        void onChange(int height);
    }

    /**
     * Measures one sample item at most once per suggest list or cropper change and reports its
     * height.
     */
    static class MaxItemHeightNotifier {
        /** Called when layout height is changed */
        private final MaxHeightChangeListener listener;

        private List<? extends IntentSuggest> suggests;

        /** True if a height has already been measured */
        private boolean measured;

        /** Text cropper, used for correct height measuring */
        private TextCropper textCropper;

        /** Specified width measuring specification */
        private final int widthMeasureSpec;

        /** Specified height measuring specification */
        private final int heightMeasureSpec;

        MaxItemHeightNotifier(HorizontalGroupSuggestsView.ItemHeightChangeListener listener) {
            // Unspecified specs let the item take its natural size.
            this.widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.listener = listener;
            this.measured = false;
            this.textCropper = new DefaultTextCropper();
        }

        final void setSuggests(List<? extends IntentSuggest> suggests) {
            this.suggests = suggests;
            this.measured = false;
        }

        final void setTextCropper(TextCropper textCropper) {
            this.textCropper = textCropper;
            this.measured = false;
        }

        final void measureMaxHeight(HorizontalItemViewHolder<?> viewHolder) {
            if (this.measured) {
                return;
            }
            if (this.suggests == null) {
                return;
            }
            int longestName = 0;
            int maxHeight;
            String longestSuggest = null;
            // Picks the suggest whose cropped text has the most line breaks; >= makes ties go to
            // the later one, so counts 0, 1, 1 pick the third. An empty list leaves the title
            // null.
            for (BaseSuggest suggest : suggests) {
                // count the line breaks of the cropped text
                String text = textCropper.crop(suggest.getText()).toString();
                int calc = text.length() - text.replace("\n", "").length();
                if (calc >= longestName) {
                    longestName = calc;
                    longestSuggest = suggest.getText();
                }
            }
            // Sets the uncropped text; the title view crops it itself.
            viewHolder.setTitle(longestSuggest);
            viewHolder.itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxHeight = viewHolder.itemView.getMeasuredHeight();

            // Set before the callback, so a layout it triggers won't measure again.
            this.measured = true;

            this.listener.onChange(maxHeight);
        }
    }
}
