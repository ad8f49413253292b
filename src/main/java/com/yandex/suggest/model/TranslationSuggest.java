/*
 * A FactSuggest for translations whose meta is a TranslationSuggestMeta. Its type code depends on
 * that meta, and withUrl rebuilds the same class so URL copies keep it.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.fact.TranslationSuggestMeta;

import java.util.Map;

/**
 * A fact with the translation of the query, its transcription and language in the meta.
 */
public class TranslationSuggest extends FactSuggest {

    public TranslationSuggest(@Nullable final String text, @Nullable final String description,
                              final double weight, @Nullable final Uri url,
                              @Nullable final String referer,
                              @Nullable final Map<String, String> params,
                              @Nullable final String sourceType, @Nullable final String serverSrc,
                              final boolean deletable, final boolean insertable,
                              @Nullable final TranslationSuggestMeta meta) {
        // The text is passed twice, as both text and query, so getQuery always returns the
        // suggest's own text.
        super(text, description, text, weight, meta, url, referer, params, sourceType, serverSrc,
                deletable, insertable);
    }

    /**
     * 16 for a translation of the query, 17 for the query found as a translation.
     */
    @Override
    public int getType() {
        final TranslationSuggestMeta meta = getMeta();
        // A null meta gives 16, and so does a meta whose isTranslated is false; only a non-null
        // meta with isTranslated true gives 17.
        return meta != null && meta.isTranslated() ? 17 : 16;
    }

    @Nullable
    @Override
    public TranslationSuggestMeta getMeta() {
        return (TranslationSuggestMeta) super.getMeta();
    }

    @Override
    public FactSuggest withUrl(@NonNull final Uri url, @Nullable final String referer,
                               @Nullable final Map<String, String> params) {
        // No query is passed, because the constructor derives it from the text again.
        return new TranslationSuggest(getText(), getRawDescription(), getWeight(), url, referer,
                params, getSourceType(), getServerSrc(), isDeletable(), isInsertable(), getMeta());
    }
}
