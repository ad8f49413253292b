/*
 * Row holder for a single suggest. It binds the suggest through the wrapped holder, then manages
 * three optional child views found in its item view: an icon loaded asynchronously, an insert
 * arrow and a delete button. The setters for image use, arrow strategy, flip, highlighter and
 * delete state are read again on every bindItem, so they take effect at the next bind. The
 * container and its action proxy share one Enabler: bindItem turns forwarding on, and the proxy
 * turns it off after an action of type 2. Bit 2 of the delete state controls the delete button
 * here, and bit 1 controls swiping in SuggestDeleteHelper.
 */
package com.yandex.suggest.richview.adapters.recycler;

import android.view.View;
import android.widget.ImageView;

import com.yandex.suggest.adapter.BaseSingleViewHolder;
import com.yandex.suggest.adapter.SuggestHighlighter;
import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.image.Cancellable;
import com.yandex.suggest.image.ImageLoadingException;
import com.yandex.suggest.image.SuggestImage;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItem;
import com.yandex.suggest.richview.adapters.adapteritems.SingleAdapterItem;
import com.yandex.suggest.richview.adapters.arrowstrategy.InsertArrowShowStrategy;
import com.yandex.suggest.utils.BitwiseUtils;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

class SingleViewHolderContainer<T extends BaseSuggest> extends BaseSuggestViewHolderContainer<BaseSingleViewHolder> {
    private boolean arrowFlipped;
    private SingleViewHolderContainer<T>.DeleteClickListener deleteListener;
    /**
     * Bit flags: 2 shows the delete button and 1 allows swipe-to-delete; 0 disables both.
     */
    private int deleteState = 0;
    private final View deleteButton;
    /**
     * Shared with SuggestViewListenerProxy, which reads and clears it in onSuggestAction.
     */
    private final Enabler enabler = new Enabler();
    final ImageView icon;
    private SingleViewHolderContainer<T>.InsertClickListener insertListener;
    private InsertArrowShowStrategy arrowStrategy;
    private final View insertArrow;
    /**
     * Pending icon load from the last bind, kept so it can be cancelled when the row is rebound or
     * recycled.
     */
    private Cancellable imageRequest;
    private SuggestHighlighter highlighter;
    private boolean hasImage;
    private String sourceKey;

    @Override
    public final void bindItem(AdapterItem adapterItem, String str, SuggestPosition suggestPosition) {
        SingleAdapterItem innerADapterItem = (SingleAdapterItem) adapterItem;
        // Re-enables action forwarding for the new suggest, since the proxy may have disabled it
        // for the previous one.
        this.enabler.enabled = true;
        // The highlighter is pushed only when set, so a null field leaves the holder's current
        // highlighter in place.
        if (highlighter != null) {
            getHolder().setHighlighter(highlighter);
        }
        BaseSuggest suggest = innerADapterItem.getSuggest();
        getHolder().bind(str, suggest, suggestPosition);
        this.sourceKey = suggest.getSourceType();
        ImageView icon = this.icon;
        if (icon != null) {
            Cancellable cancellable = this.imageRequest;
            // Cancels the previous bind's load so a late result cannot put another suggest's image
            // into this reused row.
            if (cancellable != null) {
                cancellable.cancel();
            }
            // Loading needs all three conditions: images enabled for this container, the holder
            // allowing an icon, and the loader accepting this suggest. Otherwise the icon is
            // hidden.
            if (this.hasImage && getHolder().canShowIcon() && getImageLoader().canLoadImage(suggest)) {
                // INVISIBLE keeps the icon's space in the layout while the image loads.
                icon.setVisibility(View.INVISIBLE);
                getHolder().onImageLoadingStarted();
                this.imageRequest = getImageLoader().loadImage(suggest).execute(new SuggestImageLoaderRequest.Listener() {
                    @Override
                    public final void onImageLoadingError(ImageLoadingException imageLoadingException) {
                        ViewUtils.setVisible(SingleViewHolderContainer.this.icon, false);
                        SingleViewHolderContainer.this.getHolder().onImageLoadingError();
                        Log.error("ImageLoading", "Loading image error", imageLoadingException);
                    }

                    @Override
                    public final void onImageLoaded(SuggestImage suggestImage) {
                        SingleViewHolderContainer.this.icon.setImageDrawable(suggestImage.getDrawable());
                        ViewUtils.setVisible(SingleViewHolderContainer.this.icon, true);
                        SingleViewHolderContainer.this.getHolder().onImageLoaded(suggestImage);
                    }
                });
            } else {
                ViewUtils.setVisible(icon, false);
            }
        }
        View insertButton = this.insertArrow;
        if (insertButton != null) {
            // The arrow shows only if the holder allows it and a strategy exists and accepts this
            // suggest for the current query; without a strategy the arrow stays hidden.
            boolean isArrowShow = getHolder().canShowInsertArrow() && this.arrowStrategy != null && this.arrowStrategy.shouldShowArrow(suggest, str);
            if (!isArrowShow) {
                ViewUtils.setVisible(insertButton, false);
                // Clearing the listener stops a hidden arrow from handling clicks with the
                // listener from an earlier bind.
                insertButton.setOnClickListener(null);
            } else {
                // Flips the arrow vertically; the scale check skips a view that is already
                // flipped.
                if (this.arrowFlipped && insertButton.getScaleY() > 0.0f) {
                    insertButton.setScaleY(-1.0f);
                }
                // Listeners are created once and reused across binds. They read the adapter
                // position at click time, so they need no per-bind data.
                if (this.insertListener == null) {
                    this.insertListener = new InsertClickListener();
                }
                View.OnClickListener listener = this.insertListener;
                ViewUtils.setVisible(insertButton, listener != null);
                insertButton.setOnClickListener(listener);
            }
        }
        // A non-deletable suggest clears both delete flags, and the field stays 0 for later binds
        // until setDeleteState sets it again.
        if (!suggest.isDeletable()) {
            this.deleteState = 0;
        }
        View deleteButton = this.deleteButton;
        if (deleteButton != null) {
            // Only bit 2 matters for the button: a state of 1 allows swiping but keeps the button
            // hidden.
            boolean isDeleteEnabled = BitwiseUtils.hasFlag(this.deleteState, 2);
            if (!isDeleteEnabled) {
                ViewUtils.setVisible(deleteButton, false);
                deleteButton.setOnClickListener(null);
            } else {
                if (this.deleteListener == null) {
                    this.deleteListener = new DeleteClickListener();
                }
                View.OnClickListener listener2 = this.deleteListener;
                ViewUtils.setVisible(deleteButton, listener2 != null);
                deleteButton.setOnClickListener(listener2);
            }
        }
    }

    @Override
    public final void onRecycle() {
        getHolder().getClass();
        if (this.imageRequest != null) {
            this.imageRequest.cancel();
        }
    }

    @Override
    public final int getViewType() {
        return 0;
    }

    @Override
    public final String getSourceKey() {
        return this.sourceKey;
    }

    final int getDeleteState() {
        return this.deleteState;
    }

    final void setDeleteState(int deleteState) {
        this.deleteState = deleteState;
    }

    final void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    final void setArrowStrategy(InsertArrowShowStrategy arrowStrategy) {
        this.arrowStrategy = arrowStrategy;
    }

    final void setArrowFlipped(boolean arrowFlipped) {
        this.arrowFlipped = arrowFlipped;
    }

    final void setHighlighter(SuggestHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    /**
     * Each findViewById returns null when the item layout lacks that view, and bindItem then skips
     * that part. Actions from the holder pass through the proxy so the Enabler can gate them.
     */
    SingleViewHolderContainer(BaseSingleViewHolder holder, SuggestViewActionListener listener, SuggestImageLoader imageLoader) {
        super(holder, imageLoader);
        holder.setActionListener(new SuggestViewListenerProxy(listener, this.enabler));
        holder.setImageLoader(getImageLoader());
        this.icon = (ImageView) this.itemView.findViewById(R.id.suggest_richview_icon);
        this.insertArrow = this.itemView.findViewById(R.id.suggest_richview_insert_arrow);
        this.deleteButton = this.itemView.findViewById(R.id.suggest_richview_cross);
    }

    /**
     * Base for the row's button listeners; it resolves the row's adapter position when the click
     * happens.
     */
    abstract class AdapterViewClickListener implements View.OnClickListener {
        protected abstract void onPositionClick(int i);

        @Override
        public final void onClick(View view) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or is not
            // yet laid out, so those clicks are dropped.
            if (position != -1) {
                onPositionClick(position);
            }
        }
    }

    /**
     * Deletes through the holder with action 2, the same value as the delete-button flag; swipes
     * use 1.
     */
    private class DeleteClickListener extends SingleViewHolderContainer<T>.AdapterViewClickListener {
        @Override
        protected final void onPositionClick(int position) {
            ((BaseSingleViewHolder) SingleViewHolderContainer.this.getHolder()).deleteSuggest(position, 2);
        }
    }

    /**
     * Forwards insert clicks to the holder; the position is not passed on.
     */
    private class InsertClickListener extends SingleViewHolderContainer<T>.AdapterViewClickListener {
        @Override
        protected final void onPositionClick(int position) {
            ((BaseSingleViewHolder) SingleViewHolderContainer.this.getHolder()).insertSuggest();
        }
    }

    /*
    * Forwards actions until one of type 2 arrives; bindItem enables forwarding again.
    * */
    private static class SuggestViewListenerProxy implements SuggestViewActionListener {
        private final Enabler enabler;
        private final SuggestViewActionListener listener;

        /**
         * The type 2 action itself is still forwarded; only the actions after it are dropped until
         * the next bindItem.
         */
        @Override
        public final void onSuggestAction(BaseSuggest suggest, SuggestPosition suggestPosition, int actionType) {
            if (this.enabler.enabled) {
                if (actionType == 2) {
                    this.enabler.enabled = false;
                }
                this.listener.onSuggestAction(suggest, suggestPosition, actionType);
            }
        }

        SuggestViewListenerProxy(SuggestViewActionListener listener, Enabler enabler) {
            this.listener = listener;
            this.enabler = enabler;
        }
    }

    /**
     * A mutable holder for the flag, so the container and the static proxy share one value; it
     * starts enabled.
     */
    private static class Enabler {
        boolean enabled;

        public Enabler() {
            this.enabled = true;
        }
    }
}
