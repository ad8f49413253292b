package com.yandex.suggest.adapter;

/**
 * Holder provider of a search vertical: hands every call to the provider it wraps.
 */
public class SsdkCompatVerticalViewHolderWrapper implements SuggestViewHolderProvider {

    private final SuggestViewHolderProvider provider;

    public SsdkCompatVerticalViewHolderWrapper(final SuggestViewHolderProvider provider) {
        this.provider = provider;
    }

    @Override
    public BaseSuggestViewHolder createViewHolder(final int viewType) {
        return provider.createViewHolder(viewType);
    }

    @Override
    public int getContainerType(final int viewType) {
        return provider.getContainerType(viewType);
    }
}
