/*
 * Adapts a plain source builder to the blocking-source builder type. Each build call builds one
 * source from the wrapped builder with the same arguments. It returns an anonymous blocking source
 * that forwards every call, the name included, to that source unchanged. Nothing runs on another
 * thread here, so whatever threading the caller applies to blocking sources applies to the wrapped
 * source as well.
 */
package com.yandex.suggest.composite.async;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.composite.IllegalSuggestException;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.composite.SuggestsSourceException;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

/**
 * Lets a plain source builder stand where a blocking one is wanted: its sources are passed
 * through as they are.
 */
public final class AsyncSourceBuilderWrapper implements IAsyncSuggestsSourceBuilder {

    @NonNull
    private final SuggestsSourceBuilder builder;

    public AsyncSourceBuilderWrapper(@NonNull final SuggestsSourceBuilder builder) {
        this.builder = builder;
    }

    @NonNull
    @Override
    public IAsyncSuggestsSource build(@NonNull final SuggestProvider provider, final String sessionId,
                                      @NonNull final SuggestState suggestState,
                                      @NonNull final RequestStatManager statManager,
                                      @NonNull final FuturesManagerImpl futuresManager) {
        // The wrapped source is built once per build call and captured by the returned object, so
        // each session gets its own source.
        final SuggestsSource source = builder.build(provider, sessionId, suggestState, statManager,
                futuresManager);
        return new IAsyncSuggestsSource() {
            @NonNull
            @Override
            public SuggestsSourceResult requestSuggests(final int position, @NonNull final String query)
                    throws SuggestsSourceException, InterruptedException {
                // Exceptions, InterruptedException included, pass through exactly as the wrapped
                // source throws them.
                return source.requestSuggests(position, query);
            }

            @Override
            public void add(@NonNull final IntentSuggest suggest)
                    throws IllegalSuggestException, SuggestsSourceException {
                source.add(suggest);
            }

            @Override
            public void process(@NonNull final IntentSuggest suggest)
                    throws IllegalSuggestException, SuggestsSourceException {
                source.process(suggest);
            }

            @Override
            public void release() {
                // Releasing the wrapper releases the wrapped source; the wrapper has no state of
                // its own to free.
                source.release();
            }

            @NonNull
            @Override
            public String getName() {
                return source.getName();
            }
        };
    }
}
