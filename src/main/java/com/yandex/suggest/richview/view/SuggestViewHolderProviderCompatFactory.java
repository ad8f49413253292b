package com.yandex.suggest.richview.view;

import com.yandex.suggest.SuggestViewConfiguration;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;
import com.yandex.suggest.richview.adapters.holders.CompositeViewHolderProvider;
import com.yandex.suggest.richview.adapters.holders.SsdkViewHolderProvider;

/**
 * Builds the row holder provider of the suggest list: the built-in holders, as no configuration
 * brings holders of its own.
 */
class SuggestViewHolderProviderCompatFactory {

    SuggestViewHolderProvider create(final SuggestViewConfiguration configuration) {
        return new CompositeViewHolderProvider(new SsdkViewHolderProvider(), null);
    }
}
