/*
 * Models a fact answer on top of FullSuggest, adding a raw description, the query and an optional
 * meta. copyAsFullSuggest always goes through withUrl. Subclasses that override withUrl therefore
 * keep their own class when FullSuggest.copy rebuilds the URL. Equality and hashing extend the
 * parent's with the three added fields.
 */
package com.yandex.suggest.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.fact.FactSuggestMeta;

import java.util.Map;
import java.util.Objects;

/**
 * A fact answer shown right in the list: the text, its description and the query it searches.
 */
public class FactSuggest extends FullSuggest implements ObjectSuggest {

    @Nullable
    private final String rawDescription;
    @Nullable
    private final String query;
    @Nullable
    private final FactSuggestMeta meta;

    public FactSuggest(@Nullable final String text, @Nullable final String description,
                       @Nullable final String query, final double weight,
                       @Nullable final FactSuggestMeta meta, @Nullable final Uri url,
                       @Nullable final String referer, @Nullable final Map<String, String> params,
                       @Nullable final String sourceType, @Nullable final String serverSrc,
                       final boolean deletable, final boolean insertable) {
        // The unique id is fixed at -1 for every fact, and withUrl rebuilds through this
        // constructor, so copies have -1 as well.
        super(text, weight, url, referer, params, sourceType, serverSrc, -1, deletable,
                insertable);
        this.rawDescription = description;
        this.query = query;
        this.meta = meta;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * This getter can be overridden, while getRawDescription is final. That is why subclass copies
     * read the unchanged description through the final one.
     */
    @Nullable
    public String getDescription() {
        return rawDescription;
    }

    @Nullable
    public final String getRawDescription() {
        return rawDescription;
    }

    @Nullable
    public final String getQuery() {
        return query;
    }

    @Nullable
    @Override
    public FactSuggestMeta getMeta() {
        return meta;
    }

    /**
     * A picture the fact carries itself; the facts of the server name theirs by address in the
     * meta instead, so there is none.
     */
    @Nullable
    public Drawable getDrawable() {
        return null;
    }

    /**
     * Builds a new FactSuggest that keeps every field except url, referer and params. It is not
     * final, and StocksSuggest and TranslationSuggest override it to construct their own class.
     */
    public FactSuggest withUrl(@NonNull final Uri url, @Nullable final String referer,
                               @Nullable final Map<String, String> params) {
        return new FactSuggest(getText(), rawDescription, query, getWeight(), meta, url, referer,
                params, getSourceType(), getServerSrc(), isDeletable(), isInsertable());
    }

    /**
     * Final, so every fact subclass routes copying through withUrl.
     */
    @Override
    public final FullSuggest copyAsFullSuggest(@NonNull final Uri url,
                                               @Nullable final String referer,
                                               @Nullable final Map<String, String> params) {
        return withUrl(url, referer, params);
    }

    @Override
    protected String describeFields() {
        return super.describeFields() + ", mDescription='" + rawDescription + '\''
                + ", mQuery='" + query + '\'' + ", mMeta=" + meta;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final FactSuggest that = (FactSuggest) o;
        // Objects.equals lets a null field match only a null field.
        return Objects.equals(rawDescription, that.rawDescription)
                && Objects.equals(query, that.query) && Objects.equals(meta, that.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), rawDescription, query, meta);
    }
}
