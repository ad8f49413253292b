package com.yandex.suggest.composite;

import mappers.MigrationResultMapper;

import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.history.source.MigrationSource;
import com.yandex.suggest.model.IntentSuggest;

import reflection.fallback.k_2;

/**
 * Forwards every call to the origin source and changes only the result of getSuggests.
 */
public final class ResultMapperSuggestsSource implements IAsyncSuggestsSource {
    private final IAsyncSuggestsSource originSource;
    private final Mapper mapper;

    public ResultMapperSuggestsSource(final IAsyncSuggestsSource originSource,
                                      MigrationResultMapper mapper) {
        k_2.e("originSource", originSource);

        this.originSource = originSource;
        this.mapper = mapper;
    }

    /**
     * Cancellation is passed straight through to the origin.
     */
    @Override
    public final void cancel() {
        originSource.cancel();
    }

    @Override
    public final void add(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        k_2.e("suggest", in);

        originSource.add(in);
    }

    @Override
    public final void process(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        k_2.e("suggest", in);

        originSource.process(in);
    }

    @Override
    public final String getName() {
        return originSource.getName();
    }

    /**
     * The mapper's source must be a MigrationSource, or the cast throws ClassCastException.
     */
    @Override
    public final SuggestsSourceResult getSuggests(int position, String query)
            throws SuggestsSourceException, InterruptedException {

        // Errors and interruption from the origin propagate unchanged, and nothing is mapped in
        // that case.
        final SuggestsSourceResult originResult = originSource.getSuggests(position, query);
        k_2.d("originSource.getSuggests(query, position)", originResult);

        return MigrationSource.mapResult(
                (MigrationSource) ((MigrationResultMapper) mapper).source, originResult);
    }

    public interface Mapper {}
}
