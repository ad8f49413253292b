/*
 * Builds a SwytSuggestsSource around the source made by a zero-filler builder, forwarding the same
 * provider, filter, state, statistics manager and futures manager to it. The provider must be a
 * SuggestProviderInternal, because build casts it to reach its parameters. The URL converter in
 * those parameters must be non-null, or the Kotlin intrinsic check throws. The returned source
 * always gets a fresh no-position strategy.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.UrlConverter;
import com.yandex.suggest.composite.async.IAsyncSuggestsSourceBuilder;
import com.yandex.suggest.composite.swyt.position.NoPositionSwytSuggestPositionStrategy;
import com.yandex.suggest.composite.swyt.position.NoPositionSwytSuggestPositionStrategyFactory;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

import kotlin.jvm.internal.Intrinsics;

public final class SwytSuggestsSourceBuilder implements IAsyncSuggestsSourceBuilder {
    @NonNull
    private final SuggestsSourceBuilder sourceBuilder;
    @NonNull
    private NoPositionSwytSuggestPositionStrategyFactory positionStrategyFactory = new NoPositionSwytSuggestPositionStrategyFactory();

    /**
     * Only a zero-filler builder is accepted, but it is stored as the general
     * SuggestsSourceBuilder type, which is all build needs.
     */
    public SwytSuggestsSourceBuilder(@NonNull final ZeroFillerSuggestsSourceBuilder sourceBuilder) {
        this.sourceBuilder = sourceBuilder;
    }

    @Override
    public final SwytSuggestsSource build(@NonNull final SuggestProvider suggestProvider,
                                          final String filter,
                                          @NonNull final SuggestState suggestState,
                                          @NonNull final RequestStatManager statManager,
                                          @NonNull final FuturesManagerImpl futuresManager) {
        // The inner source is built first, so a failure in the inner builder surfaces before the
        // provider cast below.
        final SuggestsSource source = sourceBuilder.build(suggestProvider, filter, suggestState, statManager, futuresManager);

        // Any SuggestProvider that does not implement SuggestProviderInternal fails here with
        // ClassCastException.
        final SuggestProviderInternal suggestProviderInternal = (SuggestProviderInternal) suggestProvider;
        final UrlConverter urlConverter = suggestProviderInternal.getParameters().urlConverter;
        // Throws when the provider parameters carry no URL converter, even though the inner source
        // has already been built.
        Intrinsics.checkNotNullParameter(urlConverter, "urlConverter");
        final NoPositionSwytSuggestPositionStrategy positionStrategy = new NoPositionSwytSuggestPositionStrategy();
        suggestProviderInternal.getParameters().executorProvider.createInterruptService();
        return new SwytSuggestsSource(source, positionStrategy);
    }
}
