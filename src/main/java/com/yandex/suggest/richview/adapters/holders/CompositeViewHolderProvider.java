/*
 * Creates view holders and container types by asking the optional suggestProvider first and
 * falling back to ssdkProvider when it gives nothing. Both methods use the same order:
 * suggestProvider is tried only when it is non-null, and ssdkProvider is asked only when that
 * first answer is a miss.
 */
package com.yandex.suggest.richview.adapters.holders;

import com.yandex.suggest.adapter.BaseSuggestViewHolder;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;

public class CompositeViewHolderProvider implements SuggestViewHolderProvider {

    private final SsdkViewHolderProvider ssdkProvider;
    /**
     * May be null, in which case every request goes straight to ssdkProvider. ssdkProvider is
     * called whenever the first lookup misses, so it must be non-null.
     */
    private final SuggestViewHolderProvider suggestProvider;

    public CompositeViewHolderProvider(SsdkViewHolderProvider ssdkProvider, SuggestViewHolderProvider suggestProvider) {
        this.ssdkProvider = ssdkProvider;
        this.suggestProvider = suggestProvider;
    }

    @Override
    public final BaseSuggestViewHolder createViewHolder(int viewType) {
        BaseSuggestViewHolder viewHolder = null;
        if (suggestProvider != null) {
            viewHolder = suggestProvider.createViewHolder(viewType);
        }
        if (viewHolder == null) {
            viewHolder = ssdkProvider.createViewHolder(viewType);
        }
        return viewHolder;
    }

    @Override
    public final int getContainerType(int viewType) {
        int viewHolderType = 0;
        if (suggestProvider != null) {
            viewHolderType = suggestProvider.getContainerType(viewType);
        }
        // Zero counts as a miss here, so a container type of 0 from suggestProvider is never kept.
        // For example, if suggestProvider returns 0 for a view type, ssdkProvider's value is
        // returned instead.
        if (viewHolderType == 0) {
            viewHolderType = ssdkProvider.getContainerType(viewType);
        }
        return viewHolderType;
    }
}
