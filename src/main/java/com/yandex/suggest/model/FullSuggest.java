package com.yandex.suggest.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Objects;

/**
 * A suggest that opens a URL; the referer and the extra URL params travel with it so that the
 * decorators can rebuild the URL.
 */
public abstract class FullSuggest extends IntentSuggest {

    @Nullable
    private final Uri url;
    @Nullable
    private final String referer;
    @Nullable
    private final Map<String, String> params;

    public FullSuggest(@Nullable final String text, final double weight, @Nullable final Uri url,
                       @Nullable final String referer, @Nullable final Map<String, String> params,
                       @Nullable final String sourceType, @Nullable final String serverSrc,
                       final int uniqueId, final boolean deletable, final boolean insertable) {
        super(text, weight, sourceType, serverSrc, uniqueId, deletable, insertable);
        this.url = url;
        this.referer = referer;
        this.params = params;
    }

    @Nullable
    public final Uri getUrl() {
        return url;
    }

    @Nullable
    public final String getReferer() {
        return referer;
    }

    @Nullable
    public final Map<String, String> getParams() {
        return params;
    }

    /**
     * The personal source name ("Pers") for suggests from the user's own history, else null.
     */
    @Nullable
    public final String getPersonalData() {
        return SuggestHelper.isHistorySource(getServerSrc()) ? getServerSrc() : null;
    }

    /**
     * A copy of the same class with another url, referer and params.
     */
    public abstract FullSuggest copyAsFullSuggest(@NonNull Uri url, @Nullable String referer,
                                                  @Nullable Map<String, String> params);

    public final FullSuggest copy(@NonNull final Uri url, @Nullable final String referer,
                                  @Nullable final Map<String, String> params) {
        return copyAsFullSuggest(url, referer, params);
    }

    @Override
    protected String describeFields() {
        return super.describeFields() + ", mUrl=" + url + ", mReferer='" + referer + '\''
                + ", mParams=" + params;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final FullSuggest that = (FullSuggest) o;
        return Objects.equals(url, that.url) && Objects.equals(referer, that.referer)
                && Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), url, referer, params);
    }
}
