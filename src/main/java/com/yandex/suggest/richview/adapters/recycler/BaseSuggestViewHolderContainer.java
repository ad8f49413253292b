/*
 * Base RecyclerView holder that adopts a suggest view holder's view as its item view. Subclasses
 * bind adapter items to it, report a view type and a source key, and may release resources on
 * recycle.
 */
package com.yandex.suggest.richview.adapters.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItem;

public abstract class BaseSuggestViewHolderContainer<T extends BaseSuggestViewHolder> extends RecyclerView.ViewHolder {
    private SuggestImageLoader imageLoader;
    final private T holder;

    BaseSuggestViewHolderContainer(BaseSuggestViewHolder holder, SuggestImageLoader imageLoader) {
        super(holder.getView());
        // The cast is unchecked: callers must pass a holder of the subclass's type T, or later
        // uses of getHolder fail.
        this.holder = (T) holder;
        this.imageLoader = imageLoader;
    }

    protected final SuggestImageLoader getImageLoader() {
        return imageLoader;
    }

    public abstract void bindItem(AdapterItem adapterItem, String query, SuggestPosition suggestPosition);

    public void onRecycle() {
        // Do nothing by default
    }

    public abstract int getViewType();

    /**
     * SourcesItemDecoration uses this key to look up the row's background color.
     */
    public abstract String getSourceKey();

    public final T getHolder() {
        return holder;
    }
}
