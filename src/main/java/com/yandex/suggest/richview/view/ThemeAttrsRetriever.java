/*
 * Resolves colours from a given theme resource, obtaining the attributes afresh on each getColor
 * call.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.content.res.TypedArray;

import com.yandex.widget.R;

/**
 * Reads the suggest colours (R.styleable.SuggestRichViewColors) from a theme.
 */
public final class ThemeAttrsRetriever {

    private final Context context;
    private final int themeResId;

    private ThemeAttrsRetriever(final Context context, final int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public static ThemeAttrsRetriever from(final Context context, final int themeResId) {
        return new ThemeAttrsRetriever(context, themeResId);
    }

    public int getColor(final int index, final int defaultColor) {
        final TypedArray a = context.obtainStyledAttributes(themeResId, R.styleable.SuggestRichViewColors);
        try {
            // index is a position in SuggestRichViewColors; when the theme does not set that
            // attribute, defaultColor is returned.
            return a.getColor(index, defaultColor);
        } finally {
            // Recycled in finally, so the TypedArray is released even when reading throws.
            a.recycle();
        }
    }
}
