package com.yandex.suggest.omniurl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.BaseSuggest;

/**
 * The omnibox row (type 12): the address of the page the search was opened over, to copy,
 * share or put into the query line.
 */
public class OmniUrlSuggest extends BaseSuggest {

    @NonNull
    private final OmniUrl omniUrl;

    public OmniUrlSuggest(@NonNull final OmniUrl omniUrl, @Nullable final String sourceType) {
        super(omniUrl.getUrl(), 0.0, sourceType, null, -1, false, true);
        this.omniUrl = omniUrl;
    }

    @NonNull
    public final OmniUrl getOmniUrl() {
        return omniUrl;
    }

    @Override
    public int getType() {
        return 12;
    }

    @NonNull
    @Override
    public String toString() {
        return "OmniUrlSuggest{" + omniUrl + '}';
    }
}
