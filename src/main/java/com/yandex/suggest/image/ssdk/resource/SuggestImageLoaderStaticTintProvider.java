/*
 * Resolves the tint color from the current theme id, caching the last theme id and its color so
 * the theme attributes are read again only when the id changes.
 */
package com.yandex.suggest.image.ssdk.resource;

import android.content.Context;

import com.yandex.suggest.helpers.Provider;
import com.yandex.suggest.richview.view.ThemeAttrsRetriever;

class SuggestImageLoaderStaticTintProvider
    implements TintProvider
{
    private final Provider<Integer> colorProvider;
    private final Context context;
    private int key;
    private int value;

    SuggestImageLoaderStaticTintProvider(Context context1, Provider<Integer> themeProvider)
    {
        // Starting the key at the no-tint value makes the first call resolve a color, unless the
        // theme id equals that value.
        key = 0x80000000;
        value = 0x80000000;
        context = context1;
        colorProvider = themeProvider;
    }

    @Override
    public final int getTintColor()
    {
        int i = colorProvider.get().intValue();
        if (i != key)
        {
            value = ThemeAttrsRetriever.from(context, i).getColor(10, 0x80000000);
            key = i;
        }
        return value;
    }
}
