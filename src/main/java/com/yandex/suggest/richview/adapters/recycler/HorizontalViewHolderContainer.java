/*
 * Row holder for a horizontally scrolling group of suggests. The wrapped holder gets the image
 * loader once at construction and the whole suggest list on each bind, and the container remembers
 * the group's source for coloring.
 */
package com.yandex.suggest.richview.adapters.recycler;

import com.yandex.suggest.adapter.BaseHorizontalViewHolder;
import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItem;
import com.yandex.suggest.richview.adapters.adapteritems.HorizontalAdapterItem;

class HorizontalViewHolderContainer<T extends BaseSuggest> extends BaseSuggestViewHolderContainer<BaseHorizontalViewHolder<T>> {
    private String sourceKey;

    HorizontalViewHolderContainer(BaseHorizontalViewHolder holder, SuggestImageLoader imageLoader) {
        super(holder, imageLoader);
        holder.setImageLoader(getImageLoader());
    }

    @Override
    public final void bindItem(AdapterItem adapterItem, String str, SuggestPosition suggestPosition) {
        HorizontalAdapterItem innerADapterItem = (HorizontalAdapterItem) adapterItem;
        BaseHorizontalViewHolder<T> holder = getHolder();
        holder.bind(str, innerADapterItem.getSuggests(), suggestPosition);
        // The key comes from the first suggest only, so the list must be non-empty and the whole
        // row is colored by that suggest's source.
        this.sourceKey = ((BaseSuggest) innerADapterItem.getSuggests().get(0)).getSourceType();
    }

    @Override
    public final void onRecycle() {
        // Lets the wrapped holder release what it bound when RecyclerView recycles the row.
        getHolder().recycle();
    }

    @Override
    public final int getViewType() {
        return 1;
    }

    @Override
    public final String getSourceKey() {
        return this.sourceKey;
    }
}
