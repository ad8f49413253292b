/*
 * A FactSuggest for price facts whose meta is a StocksSuggestMeta. The constructor passes the meta
 * up as the parent's meta, getMeta casts it back, and withUrl rebuilds a StocksSuggest so that URL
 * copies keep this class and its type code 18.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.fact.StocksSuggestMeta;

import java.util.Map;

/**
 * A fact about a share or currency price, with its change and chart in the meta.
 */
public class StocksSuggest extends FactSuggest {

    public StocksSuggest(@Nullable final String text, @Nullable final String description,
                         @Nullable final String query, final double weight,
                         @Nullable final Uri url, @Nullable final String referer,
                         @Nullable final Map<String, String> params,
                         @Nullable final String sourceType, @Nullable final String serverSrc,
                         final boolean deletable, final boolean insertable,
                         @Nullable final StocksSuggestMeta meta) {
        super(text, description, query, weight, meta, url, referer, params, sourceType, serverSrc,
                deletable, insertable);
    }

    @Override
    public int getType() {
        return 18;
    }

    @Nullable
    @Override
    public StocksSuggestMeta getMeta() {
        // The cast holds because the only constructor takes a StocksSuggestMeta; a null meta casts
        // to null.
        return (StocksSuggestMeta) super.getMeta();
    }

    @Override
    public FactSuggest withUrl(@NonNull final Uri url, @Nullable final String referer,
                               @Nullable final Map<String, String> params) {
        // The description is read through the final getRawDescription rather than the overridable
        // getDescription.
        return new StocksSuggest(getText(), getRawDescription(), getQuery(), getWeight(), url,
                referer, params, getSourceType(), getServerSrc(), isDeletable(), isInsertable(),
                getMeta());
    }
}
