/*
 * Decorates another async suggest source. release, add, process and getName pass straight to the
 * origin. requestSuggests passes the origin's result through a Mapper before returning it. Kotlin
 * Intrinsics checks reject a null origin, a null suggest or a null origin result before anything
 * further runs.
 */
package com.yandex.suggest.composite;

import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.model.IntentSuggest;

import kotlin.jvm.internal.Intrinsics;

public final class ResultMapperSuggestsSource implements IAsyncSuggestsSource {
    private final IAsyncSuggestsSource originSource;
    private final Mapper mapper;

    public ResultMapperSuggestsSource(final IAsyncSuggestsSource originSource,
                                      Mapper mapper) {
        Intrinsics.checkNotNullParameter(originSource, "originSource");

        this.originSource = originSource;
        // mapper is not null-checked, so a null mapper fails only at the first requestSuggests.
        this.mapper = mapper;
    }

    @Override
    public final void release() {
        originSource.release();
    }

    @Override
    public final void add(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        Intrinsics.checkNotNullParameter(in, "suggest");

        originSource.add(in);
    }

    @Override
    public final void process(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        Intrinsics.checkNotNullParameter(in, "suggest");

        originSource.process(in);
    }

    @Override
    public final String getName() {
        return originSource.getName();
    }

    /**
     * The origin source's result, passed through the mapper.
     */
    @Override
    public final SuggestsSourceResult requestSuggests(int position, String query)
            throws SuggestsSourceException, InterruptedException {

        final SuggestsSourceResult originResult = originSource.requestSuggests(position, query);
        // A null origin result fails here, so the mapper never receives null.
        Intrinsics.checkNotNullExpressionValue(originResult, "originSource.getSuggests(query, position)");

        return mapper.map(originResult);
    }

    /**
     * Whatever map returns is handed to the caller unchanged, with no null check on it.
     */
    public interface Mapper {
        SuggestsSourceResult map(SuggestsSourceResult result);
    }
}
