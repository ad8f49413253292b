/*
 * Loads the network image attached to a navigation suggest's meta, fetching it with the network
 * loader given to the base class.
 */
package com.yandex.suggest.image.ssdk.suggest;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.image.ssdk.network.SuggestImageLoaderNetwork;
import com.yandex.suggest.image.ssdk.network.drawable.SsdkDrawableNetworkLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;

public class SuggestImageLoaderNavigation extends SuggestImageLoaderNetwork
{

    public SuggestImageLoaderNavigation(SsdkDrawableNetworkLoader ssdkdrawablenetworkloader)
    {
        super(ssdkdrawablenetworkloader);
    }

    @Override
    protected final SuggestImageNetwork resolveNetwork(BaseSuggest basesuggest)
    {
        // Only suggests that SuggestHelper.isNavigation accepts are cast; any others, and
        // navigation suggests without meta, resolve to null.
        NavigationSuggest navigationsuggest = SuggestHelper.isNavigation(basesuggest) ? (NavigationSuggest)basesuggest : null;
        if (navigationsuggest != null && navigationsuggest.getMeta() != null)
        {
            return navigationsuggest.getMeta().getNetworkImage();
        } else
        {
            return null;
        }
    }
}
