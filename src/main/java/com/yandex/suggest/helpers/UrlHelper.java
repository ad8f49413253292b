package com.yandex.suggest.helpers;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class UrlHelper {

    private UrlHelper() {
    }

    /** The same address with the scheme and host in lower case and "http" when none is given. */
    public static Uri normalizeUrl(final Uri uri) {
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        if (host == null) {
            return uri;
        }
        return uri.buildUpon()
                .scheme(scheme == null ? "http" : scheme.toLowerCase(Locale.US))
                .encodedAuthority(uri.getEncodedAuthority().toLowerCase(Locale.US))
                .build();
    }

    /** The text as a link; text without a scheme is taken as an http address. */
    @Nullable
    public static Uri parseUrl(@Nullable final String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        final String trimmed = url.trim();
        return Uri.parse(trimmed.contains("://") ? trimmed : "http://" + trimmed);
    }
}
