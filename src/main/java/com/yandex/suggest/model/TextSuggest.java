/*
 * A FullSuggest for plain query suggests. The short constructor passes no referer, no params and
 * unique id -1 on to the full one. copyAsFullSuggest builds a new TextSuggest that keeps text,
 * weight, sources, unique id and flags while taking the given url, referer and params.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A search query suggest: opening it searches for its text.
 */
public class TextSuggest extends FullSuggest {

    public TextSuggest(@Nullable final String text, final double weight, @Nullable final Uri url,
                       @Nullable final String sourceType, @Nullable final String serverSrc,
                       final boolean deletable, final boolean insertable) {
        // For example, the text "cats" with weight 0.5 gives the same suggest as the full
        // constructor called with a null referer, null params and -1 as the unique id.
        this(text, weight, url, null, null, sourceType, serverSrc, -1, deletable, insertable);
    }

    public TextSuggest(@Nullable final String text, final double weight, @Nullable final Uri url,
                       @Nullable final String referer, @Nullable final Map<String, String> params,
                       @Nullable final String sourceType, @Nullable final String serverSrc,
                       final int uniqueId, final boolean deletable, final boolean insertable) {
        super(text, weight, url, referer, params, sourceType, serverSrc, uniqueId, deletable,
                insertable);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public FullSuggest copyAsFullSuggest(@NonNull final Uri url, @Nullable final String referer,
                                         @Nullable final Map<String, String> params) {
        return new TextSuggest(getText(), getWeight(), url, referer, params, getSourceType(),
                getServerSrc(), getUniqueId(), isDeletable(), isInsertable());
    }
}
