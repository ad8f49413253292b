/*
 * Models a site suggest on top of FullSuggest, adding a display title, a display address and an
 * optional meta. The short constructor delegates to the full one with no referer, params or meta,
 * and with unique id -1. copyAsFullSuggest goes through copyWithUri, which keeps every field, the
 * unique id included, and swaps only url, referer and params. Equality and hashing extend the
 * parent's with the three added fields.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.nav.NavigationSuggestMeta;

import java.util.Map;
import java.util.Objects;

/**
 * A site suggest: a title, the address shown under it and the url it opens.
 */
public class NavigationSuggest extends FullSuggest implements ObjectSuggest {

    @Nullable
    private final String displayText;
    @Nullable
    private final String displayUrl;
    @Nullable
    private final NavigationSuggestMeta meta;

    public NavigationSuggest(@Nullable final String text, @Nullable final String displayText,
                             final double weight, @Nullable final String displayUrl,
                             @Nullable final Uri url, @Nullable final String sourceType,
                             @Nullable final String serverSrc, final boolean deletable,
                             final boolean insertable) {
        // For example, building one with text "news", display text "News", weight 1.0 and a
        // display address leaves the referer, params and meta null and sets the unique id to -1.
        this(text, displayText, weight, displayUrl, url, null, null, sourceType, serverSrc, null,
                -1, deletable, insertable);
    }

    public NavigationSuggest(@Nullable final String text, @Nullable final String displayText,
                             final double weight, @Nullable final String displayUrl,
                             @Nullable final Uri url, @Nullable final String referer,
                             @Nullable final Map<String, String> params,
                             @Nullable final String sourceType, @Nullable final String serverSrc,
                             @Nullable final NavigationSuggestMeta meta, final int uniqueId,
                             final boolean deletable, final boolean insertable) {
        super(text, weight, url, referer, params, sourceType, serverSrc, uniqueId, deletable,
                insertable);
        this.displayText = displayText;
        this.displayUrl = displayUrl;
        this.meta = meta;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Nullable
    public final String getDisplayText() {
        return displayText;
    }

    @Nullable
    public final String getDisplayUrl() {
        return displayUrl;
    }

    /**
     * Implements ObjectSuggest.getMeta with the narrower NavigationSuggestMeta type, so callers
     * holding a NavigationSuggest need no cast.
     */
    @Nullable
    public NavigationSuggestMeta getMeta() {
        return meta;
    }

    public NavigationSuggest copyWithUri(@NonNull final Uri url, @Nullable final String referer,
                                         @Nullable final Map<String, String> params) {
        // Text, display fields, weight, sources, meta, unique id and both flags are carried over
        // unchanged. An original and its copy can therefore differ in equals only through the
        // three URL fields.
        return new NavigationSuggest(getText(), displayText, getWeight(), displayUrl, url,
                referer, params, getSourceType(), getServerSrc(), meta, getUniqueId(),
                isDeletable(), isInsertable());
    }

    @Override
    public FullSuggest copyAsFullSuggest(@NonNull final Uri url, @Nullable final String referer,
                                         @Nullable final Map<String, String> params) {
        return copyWithUri(url, referer, params);
    }

    @Override
    protected String describeFields() {
        return super.describeFields() + ", mDisplayText='" + displayText + '\''
                + ", mDisplayUrl='" + displayUrl + '\'' + ", mMeta=" + meta;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final NavigationSuggest that = (NavigationSuggest) o;
        // Objects.equals lets a null field match only a null field.
        return Objects.equals(displayText, that.displayText)
                && Objects.equals(displayUrl, that.displayUrl) && Objects.equals(meta, that.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), displayText, displayUrl, meta);
    }
}
