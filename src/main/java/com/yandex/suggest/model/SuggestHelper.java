package com.yandex.suggest.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static checks on suggests and queries, and the search link of a query.
 */
public final class SuggestHelper {

    /** The search page a query suggest opens; the popup reads the text back from it. */
    public static final String SEARCH_URI = "https://search.local/search/";

    private SuggestHelper() {
    }

    /** An empty query (null, "" or only spaces) asks for the zero-query suggests. */
    public static boolean isEmpty(@Nullable final CharSequence query) {
        return query == null || TextUtils.getTrimmedLength(query) == 0;
    }

    @NonNull
    public static Uri makeSearchUri(@Nullable final String query) {
        return Uri.parse(SEARCH_URI).buildUpon()
                .appendQueryParameter("text", query != null ? query : "")
                .build();
    }

    /** A web address as it is, any other text as its search link. */
    @NonNull
    public static Uri toUri(@Nullable final String urlOrQuery) {
        if (urlOrQuery != null && Patterns.WEB_URL.matcher(urlOrQuery).matches()
                && urlOrQuery.contains("://")) {
            return Uri.parse(urlOrQuery);
        }
        return makeSearchUri(urlOrQuery);
    }

    public static boolean isNavigation(@Nullable final BaseSuggest suggest) {
        return suggest instanceof NavigationSuggest;
    }

    public static boolean isFact(@Nullable final BaseSuggest suggest) {
        return suggest instanceof FactSuggest;
    }

    /** History keeps the typed queries. */
    public static boolean isHistoryType(final int type) {
        return type == 3;
    }

    /** Personal suggests from the server ("Pers") and those from the local history. */
    public static boolean isHistorySource(@Nullable final String source) {
        return "Pers".equals(source) || "HISTORY".equals(source);
    }

    /** A navigation suggest that the server marks as an advertisement ("ads"): drawn with the ads shield. */
    public static boolean isHelperSuggest(@Nullable final NavigationSuggest suggest) {
        return suggest != null && suggest.getMeta() != null && suggest.getMeta().getMarks() != null
                && suggest.getMeta().getMarks().contains("ads");
    }
}
