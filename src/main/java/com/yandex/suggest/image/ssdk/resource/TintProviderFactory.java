/*
 * Picks the tint for a static suggest icon. Traffic-circle suggests get a provider that maps the
 * meta color name to one of three traffic colors, read from resources once in the constructor.
 * Every other suggest gets the same shared theme-based provider, so its cached color is shared
 * among them.
 */
package com.yandex.suggest.image.ssdk.resource;

import android.content.Context;

import com.yandex.suggest.helpers.Provider;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.fact.FactSuggestMeta;
import com.yandex.widget.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class TintProviderFactory
{
    private final Map<String, Integer> colorsByName;
    private final SuggestImageLoaderStaticTintProvider staticTintProvider;

    public TintProviderFactory(Context context, Provider<Integer> themeProvider)
    {
        colorsByName = MapsKt.mapOf(new Pair[] {
            new Pair("red", Integer.valueOf(context.getResources().getColor(R.color.suggest_richview_traffic_red))), new Pair("yellow", Integer.valueOf(context.getResources().getColor(R.color.suggest_richview_traffic_yellow))), new Pair("green", Integer.valueOf(context.getResources().getColor(R.color.suggest_richview_traffic_green)))
        });
        staticTintProvider = new SuggestImageLoaderStaticTintProvider(context, themeProvider);
    }

    public static int findColor(TintProviderFactory tintproviderfactory, String s)
    {
        // A name other than "red", "yellow" or "green" yields 0x80000000, which the request treats
        // as no tint.
        Integer integer = tintproviderfactory.colorsByName.get(s);
        if (integer == null)
        {
            return 0x80000000;
        } else
        {
            return integer.intValue();
        }
    }

    public final TintProvider createTintProvider(BaseSuggest basesuggest)
    {
        if (!Intrinsics.areEqual(basesuggest.getServerSrc(), "Traffic_circle"))
        {
            return staticTintProvider;
        } else
        {
            // The color name is read now and captured by the lambda; the map lookup runs each time
            // getTintColor is called.
            FactSuggestMeta meta = ((FactSuggest) basesuggest).getMeta();
            String colorName = meta == null ? null : meta.getColor();
            return () -> findColor(this, colorName);
        }
    }
}
