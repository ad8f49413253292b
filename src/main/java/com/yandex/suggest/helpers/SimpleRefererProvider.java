/*
 * Reads and appends the utm_referrer query parameter on links, and returns the referer given at
 * construction as the default.
 */
package com.yandex.suggest.helpers;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Marks links with the app's referer in the "utm_referrer" parameter.
 */
public class SimpleRefererProvider implements RefererProvider {

    private static final String PARAM = "utm_referrer";

    @Nullable
    private final String defaultReferer;

    public SimpleRefererProvider(@Nullable final String defaultReferer) {
        this.defaultReferer = defaultReferer;
    }

    @Nullable
    @Override
    public String getRefererFromUrl(@Nullable final Uri url) {
        // Opaque URIs such as mailto: have no query part, and getQueryParameter throws on them, so
        // they give null, the same as a missing URL.
        return url == null || url.isOpaque() ? null : url.getQueryParameter(PARAM);
    }

    @NonNull
    @Override
    public Uri addReferer(@NonNull final Uri url, @NonNull final String referer,
                          @Nullable final Map<String, String> params) {
        // appendQueryParameter encodes the referer and adds it after the link's existing query
        // parameters.
        return url.buildUpon().appendQueryParameter(PARAM, referer).build();
    }

    @Nullable
    @Override
    public String getDefaultReferer() {
        return defaultReferer;
    }
}
