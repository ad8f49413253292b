/*
 * Maps a suggest to a bundled drawable and hands out requests that load and tint it.
 * getIconResource is the one mapping used by both loadImage and canLoadImage, so the two always
 * agree. A -1 result means canLoadImage is false and loadImage returns the EMPTY request.
 * Otherwise the tint is chosen per suggest by the factory and passed with the drawable id to a
 * SuggestImageLoaderStaticRequest.
 */
package com.yandex.suggest.image.ssdk.resource;

import android.content.Context;

import com.yandex.suggest.helpers.Provider;

import com.yandex.suggest.image.SuggestImageLoader;
import com.yandex.suggest.image.SuggestImageLoaderRequest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.widget.R;

public class SuggestImageLoaderStatic
    implements SuggestImageLoader
{
    private final Context context;
    private final TintProviderFactory tintProviderFactory;

    public SuggestImageLoaderStatic(Context context, Provider<Integer> themeProvider)
    {
        this.context = context;
        // One factory is built per loader, so its color table and its shared theme tint provider
        // live as long as the loader.
        tintProviderFactory = new TintProviderFactory(context, themeProvider);
    }

    // Returns the bundled icon for the suggest's type and subtype, or -1 if there is none.
    private static int getIconResource(BaseSuggest basesuggest)
    {
        switch (basesuggest.getType())
        {
        default:
            return -1;

        case 2:
            // "Traffic_circle" facts get the traffic background, which TintProviderFactory tints
            // with a traffic color rather than the theme color.
            if ("Traffic_circle".equals(basesuggest.getServerSrc()))
            {
                return R.drawable.suggest_richview_traffic_icon_background;
            }
            return R.drawable.suggest_richview_ic_fact;

        case 1:
        case 4:
            return R.drawable.suggest_richview_ic_navigation;

        case 8:
        case 9:
            return R.drawable.suggest_richview_ic_clipboard;

        case 3:
            String subtype = basesuggest.getServerSrc();
            // A subtype-3 suggest with no server source has no icon, so the loader reports it as
            // not loadable.
            if (subtype == null)
            {
                return -1;
            }
            // Example: subtype "Trend" gives the trend icon, "Pers" or "Pers_local" the history
            // icon, and any other non-null subtype the search icon.
            switch (subtype)
            {
            case "Pers_local":
            case "Pers":
                return R.drawable.suggest_richview_ic_history;
            case "Trend":
                return R.drawable.suggest_richview_ic_trend;
            default:
                return R.drawable.suggest_richview_ic_search;
            }
        }
    }

    @Override
    public final SuggestImageLoaderRequest loadImage(BaseSuggest basesuggest)
    {
        int i = getIconResource(basesuggest);
        if (i == -1)
        {
            return SuggestImageLoaderRequest.EMPTY;
        } else
        {
            TintProvider tintprovider = tintProviderFactory.createTintProvider(basesuggest);
            return new SuggestImageLoaderStaticRequest(context, tintprovider, i);
        }
    }

    @Override
    public final boolean canLoadImage(BaseSuggest basesuggest)
    {
        return getIconResource(basesuggest) != -1;
    }
}
