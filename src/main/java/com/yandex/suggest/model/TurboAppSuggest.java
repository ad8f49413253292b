/*
 * Models a navigation suggestion that carries its own integer type and a TurboAppSuggestMeta. The
 * public constructor fills in fixed defaults and chains to the protected one, which hands
 * everything but the type to NavigationSuggest. Copies made through copyWithUri or
 * copyAsFullSuggest stay TurboAppSuggest instances and keep the type and meta. Equality and
 * hashing add the type to whatever the superclass compares.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.nav.TurboAppSuggestMeta;

import java.util.Map;
import java.util.Objects;

public class TurboAppSuggest extends NavigationSuggest {

    /**
     * Returned by getType instead of a per-class constant, and compared in equals and hashCode.
     */
    private final int type;

    public TurboAppSuggest(@NonNull final String tilesName, @Nullable final String title,
                           @Nullable final String url, @Nullable final String uri,
                           @Nullable final String domain,
                           @Nullable final String path, final int type,
                           @Nullable final TurboAppSuggestMeta meta) {
        // Relevance is fixed at 1.0, and the serp string and meta map start as null; the uri
        // string is parsed into a Uri before chaining.
        this(tilesName, title, 1.d, url, Uri.parse(uri), null, null, domain, path,
                type, meta, false);
    }

    protected TurboAppSuggest(@NonNull final String tilesName, @Nullable final String title,
                              final double relevance, @Nullable final String url,
                              @Nullable final Uri uri, @Nullable final String serp,
                              @Nullable final Map<String, String> meta,
                              @Nullable final String domain,
                              @Nullable final String path,
                              final int type, @Nullable final TurboAppSuggestMeta turboNavMeta,
                              final boolean isNav) {
        super(tilesName, title, relevance, url, uri, serp, meta, domain, path, turboNavMeta,
                -1, isNav, false);
        this.type = type;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final NavigationSuggest copyWithUri(
            @NonNull final Uri uri, @Nullable final String serp,
            @Nullable final Map<String, String> meta) {
        // Rebuilds from this object's getters and swaps in only the new uri, serp and meta map, so
        // the type and the TurboAppSuggestMeta survive the copy.
        return new TurboAppSuggest(getText(), getDisplayText(), getWeight(), getDisplayUrl(), uri,
                serp, meta, getSourceType(), getServerSrc(), type, getMeta(), isDeletable());
    }

    @Override
    public final FullSuggest copyAsFullSuggest(
            @NonNull final Uri uri, @Nullable final String serp,
            @Nullable final Map<String, String> meta) {
        // Delegates, so the full-suggest copy is the same TurboAppSuggest that copyWithUri builds.
        return copyWithUri(uri, serp, meta);
    }

    @NonNull
    @Override
    public final String toString() {
        return "TurboAppSuggest{" +
                describeFields() +
                '}';
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a
        // TurboAppSuggest, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final TurboAppSuggest that = (TurboAppSuggest) o;

        return type == that.type;

    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), type);
    }

    @Override
    public final TurboAppSuggestMeta getMeta() {
        // The cast holds as long as the stored meta is the TurboAppSuggestMeta handed to the
        // constructor.
        return (TurboAppSuggestMeta) super.getMeta();
    }
}
