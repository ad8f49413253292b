/*
 * Builds the URIs this package hands out as links. resolveUri picks a target from a link or a
 * fallback url. The other public builders make a card, base, viewport or caller-supplied URI and
 * pass it through appOpenUri, which nests the whole inner URI, URL-encoded, in the uri query
 * parameter of a fixed outer scheme. The class holds no state, so the methods may be called in any
 * order.
 */
package lannovo.trends;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.deeplink.UriTransformerChain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UriFactory {

    @Nullable
    public static Uri resolveUri(@Nullable String link, @Nullable String url) {
        // Without a link the url argument is the whole answer: an empty url yields null, and any
        // other value is parsed as is, with no decoding or scheme fix.
        if (TextUtils.isEmpty(link)) {
            return TextUtils.isEmpty(url)
                    ? null
                    : Uri.parse(url);
        }

        Uri linkUri = Uri.parse(link);
        String scheme = linkUri.getScheme();
        // A web link is returned unchanged, so its own url query parameter is never looked at.
        if ("https".equalsIgnoreCase(scheme)
            || "http".equalsIgnoreCase(scheme)) {
            return linkUri;
        }

        String param = linkUri.getQueryParameter("url");
        if (param != null) {
            url = param;
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            // The chosen value is URL-decoded once; an unsupported encoding gives null rather than
            // the raw value.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }

        Uri uri = Uri.parse(url);
        scheme = uri.getScheme();

        // A decoded value with no scheme gets https as its scheme.
        if (TextUtils.isEmpty(scheme)) {
            uri = uri.buildUpon()
                    .scheme("https")
                    .build();
        }

        return uri;
    }

    public static Uri buildCardUri(String card, String fallback) {
        Uri.Builder builder = Uri.parse("morda://").buildUpon()
                .appendQueryParameter("card", card);
        if (!TextUtils.isEmpty(fallback)) {
            builder.appendQueryParameter("fallback", fallback);
        }
        return appOpenUri(builder.build());
    }

    public static Uri wrapUri(Uri uri) {
        return appOpenUri(uri);
    }

    public static Uri mordaUri() {
        return appOpenUri(Uri.parse("morda://"));
    }

    public static Uri viewportUri(String text, UriTransformerChain transformerChain) {
        Uri baseUri = Uri.parse("viewport://").buildUpon()
                .appendQueryParameter("text", text != null ? text : "")
                .build();
        // A null result from the transformer chain falls back to the untransformed viewport URI,
        // so appOpenUri is not handed null.
        baseUri = transformerChain.transform(baseUri);
        if (baseUri == null) {
            baseUri = Uri.parse("viewport://").buildUpon()
                    .appendQueryParameter("text", text != null ? text : "")
                    .build();
        }
        return appOpenUri(baseUri);
    }

    @Nullable
    public static Uri wrapNullableUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        return appOpenUri(uri);
    }

    /**
     * Nests the inner URI string, URL-encoded as UTF-8, as the uri query parameter; the encoding
     * error cannot occur because every Java platform must support UTF-8.
     */
    private static Uri appOpenUri(Uri uri) {
        Uri.Builder builder = Uri.parse("ya-search-app-open://").buildUpon();

        try {
            builder.appendQueryParameter("uri", URLEncoder.encode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
            // will never happen
        }

        return builder.build();
    }
}
