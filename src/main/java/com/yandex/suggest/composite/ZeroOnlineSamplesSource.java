/*
 * Gates an online suggests source on the query. An empty filter is forwarded to it, and any other
 * filter gets an empty ONLINE_SAMPLES result without a request. Add and delete do nothing, while
 * applicability checks and release are delegated to the online source.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.SuggestHelper;

/**
 * Suggests source that returns online suggests only when the query is empty.
 */
public class ZeroOnlineSamplesSource extends AbstractSuggestsSource {

    @NonNull
    private final OnlineSuggestsSource onlineSource;

    ZeroOnlineSamplesSource(@NonNull final OnlineSuggestsSource onlineSource) {
        this.onlineSource = onlineSource;
    }

    @Override
    public final void release() {
        onlineSource.release();
    }

    /**
     * Because this method does nothing, additions that the zero filler routes here never reach the
     * online source.
     */
    @Override
    public final void add(@NonNull final IntentSuggest suggest) {}

    @Override
    public final void delete(@NonNull final IntentSuggest suggest) {}

    @NonNull
    @Override
    public final SuggestsSourceResult requestSuggests(final int count,
                                                      @NonNull final String filter)
            throws SuggestsSourceException, InterruptedException {
        if (SuggestHelper.isEmpty(filter)) {
            return onlineSource.requestSuggests(count, filter);
        }

        return SuggestsSourceResult.empty("ONLINE_SAMPLES");
    }

    @Override
    protected final boolean isApplicable(@NonNull final IntentSuggest intentSuggest) {
        return onlineSource.isApplicable(intentSuggest);
    }

    @NonNull
    @Override
    public final String getName() {
        return "ONLINE_SAMPLES";
    }
}
