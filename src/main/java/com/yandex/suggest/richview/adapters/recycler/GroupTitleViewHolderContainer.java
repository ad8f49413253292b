/*
 * Row holder for group titles: binding copies the item's title into the wrapped title holder and
 * does nothing else.
 */
package com.yandex.suggest.richview.adapters.recycler;

import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.adapters.adapteritems.AdapterItem;
import com.yandex.suggest.richview.adapters.adapteritems.GroupTitleAdapterItem;
import com.yandex.suggest.richview.adapters.holders.GroupTitleViewHolder;

class GroupTitleViewHolderContainer extends BaseSuggestViewHolderContainer<GroupTitleViewHolder> {
    @Override
    public final void bindItem(AdapterItem adapterItem, String str, SuggestPosition suggestPosition) {
        // The cast is unchecked, so the adapter must route only GroupTitleAdapterItem to this
        // container.
        GroupTitleAdapterItem innerADapterItem = (GroupTitleAdapterItem) adapterItem;
        getHolder().setTitle(innerADapterItem.getTitle());
    }

    @Override
    public final int getViewType() {
        // -1 is the view type SourcesItemDecoration skips when painting source colors.
        return -1;
    }

    @Override
    public final String getSourceKey() {
        // Title rows carry no source, so there is no key to look up.
        return null;
    }

    GroupTitleViewHolderContainer(GroupTitleViewHolder holder, SuggestImageLoader imageLoader) {
        super(holder, imageLoader);
    }
}
