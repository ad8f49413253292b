/*
 * Loads images for fact suggests by composing two loaders. One fetches the network image named in
 * the fact's meta through the given network loader. The other returns the drawable the suggest
 * already carries. They are passed to the composite in that order, network first.
 */
package com.yandex.suggest.image.ssdk.suggest;

import android.graphics.drawable.Drawable;

import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.image.ssdk.composite.SuggestImageLoaderComposite;
import com.yandex.suggest.image.ssdk.drawable.SuggestImageLoaderDrawable;
import com.yandex.suggest.image.ssdk.network.SuggestImageLoaderNetwork;
import com.yandex.suggest.image.ssdk.network.drawable.SsdkDrawableNetworkLoader;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FactSuggest;

import java.util.Arrays;

public class SuggestImageLoaderFact extends SuggestImageLoaderComposite
{
    static class NetworkImageLoader extends SuggestImageLoaderNetwork
    {

        @Override
        protected final SuggestImageNetwork resolveNetwork(BaseSuggest basesuggest)
        {
            // A suggest counts as a fact when its type is 2 or it is a FactSuggest; any other
            // suggest resolves to no network image.
            FactSuggest factsuggest = (basesuggest.getType() == 2 || basesuggest instanceof FactSuggest) ? (FactSuggest)basesuggest : null;
            if (factsuggest != null && factsuggest.getMeta() != null)
            {
                // A fact without meta yields null here, as does one whose meta holds no network
                // image.
                return factsuggest.getMeta().getNetworkImage();
            } else
            {
                return null;
            }
        }

        NetworkImageLoader(SsdkDrawableNetworkLoader ssdkdrawablenetworkloader)
        {
            super(ssdkdrawablenetworkloader);
        }
    }

    static class StaticImageLoader extends SuggestImageLoaderDrawable
    {

        @Override
        protected final Drawable loadDrawable(BaseSuggest basesuggest)
        {
            // Uses the same fact test as the network loader, so both loaders accept the same
            // suggests.
            FactSuggest factsuggest = (basesuggest.getType() == 2 || basesuggest instanceof FactSuggest) ? (FactSuggest)basesuggest : null;
            if (factsuggest != null)
            {
                return factsuggest.getDrawable();
            } else
            {
                return null;
            }
        }

        StaticImageLoader()
        {
        }
    }


    public SuggestImageLoaderFact(SsdkDrawableNetworkLoader ssdkdrawablenetworkloader)
    {
        super(Arrays.asList(new SuggestImageLoader[] {
            new NetworkImageLoader(ssdkdrawablenetworkloader), new StaticImageLoader()
        }));
    }
}
