/*
 * Builds a ZeroFillerSuggestsSource from two sub-builders: a migration source builder as primary
 * and a zero online samples builder as secondary. Each receives the same provider, filter, state,
 * statistics manager and futures manager. The primary is built before the secondary. The provider
 * must implement SuggestProviderInternal, because build casts it.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.composite.async.IAsyncSuggestsSourceBuilder;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.history.source.MigrationSourceBuilder;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

public class ZeroFillerSuggestsSourceBuilder implements IAsyncSuggestsSourceBuilder {
    @NonNull
    private final SuggestsSourceBuilder primarySourceBuilder;

    @NonNull
    private final SuggestsSourceBuilder secondarySourceBuilder;

    /**
     * Takes concrete builder types but stores them as SuggestsSourceBuilder, which is all build
     * needs.
     */
    public ZeroFillerSuggestsSourceBuilder(@NonNull final MigrationSourceBuilder primarySourceBuilder,
                                           @NonNull final ZeroOnlineSamplesSourceBuilder secondarySourceBuilder) {
        this.primarySourceBuilder = primarySourceBuilder;
        this.secondarySourceBuilder = secondarySourceBuilder;
    }

    @Override
    public final ZeroFillerSuggestsSource build(@NonNull final SuggestProvider suggestProvider,
                                                final String filter,
                                                @NonNull final SuggestState suggestState,
                                                @NonNull final RequestStatManager statManager,
                                                @NonNull final FuturesManagerImpl futuresManager) {
        @NonNull final SuggestsSource primarySource = primarySourceBuilder.build(suggestProvider, filter, suggestState, statManager, futuresManager);
        // The secondary builder turns off search history in its own copy of the state, so the two
        // sources may see different history flags.
        @NonNull final SuggestsSource secondarySource = secondarySourceBuilder.build(suggestProvider, filter, suggestState, statManager, futuresManager);
        ((SuggestProviderInternal) suggestProvider).getParameters().executorProvider.createInterruptService();
        // The filler's constructor fixes its count limits, so this builder passes no counts.
        return new ZeroFillerSuggestsSource(primarySource, secondarySource);
    }
}
