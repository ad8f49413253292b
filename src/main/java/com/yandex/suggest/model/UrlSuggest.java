/*
 * Models a navigation suggestion that always reports type 4. It is built through a deprecated
 * constructor that parses the uri string and passes empty strings for the two leading arguments,
 * and toString wraps the inherited field description.
 */
package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UrlSuggest extends NavigationSuggest {

    @Deprecated
    public UrlSuggest(final double relevance, @Nullable final String url,
                      @Nullable final String uri,
                      @Nullable final String domain,
                      @Nullable final String path, final boolean isNav,
                      final boolean extraFlag) {
        super("", "", relevance, url, Uri.parse(uri), domain, path, isNav, extraFlag);
    }

    public UrlSuggest() {
        super(null, null, 0, null, null, null,
                null, false, false);
        // Not meant to be used: always fails.
        throw null;
    }

    @NonNull
    @Override
    public final String toString() {
        return "UrlSuggest{" +
                describeFields() +
                '}';
    }

    @Override
    public final int getType() {
        // A constant, so every UrlSuggest reports the same type whatever its fields hold.
        return 4;
    }
}
