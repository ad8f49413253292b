/*
 * Wraps another suggests source under the name SWYT and forwards requests, additions and release
 * to it. A request that fails with SuggestsSourceException becomes an empty SWYT container
 * carrying that exception, so the caller gets a result instead of the exception, while
 * InterruptedException still propagates. Every result, from the wrapped source or from the
 * fallback, goes through the position strategy before it is returned.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.composite.swyt.position.NoPositionSwytSuggestPositionStrategy;
import com.yandex.suggest.composite.swyt.position.SwytSuggestPositionStrategy;
import com.yandex.suggest.model.IntentSuggest;

import java.util.Collections;

public final class SwytSuggestsSource extends AbstractSuggestsSource implements IAsyncSuggestsSource {

    @NonNull
    private final SuggestsSource source;
    /**
     * Applied to every result in requestSuggests. The constructor accepts only the no-position
     * strategy type.
     */
    private final SwytSuggestPositionStrategy positionStrategy;

    // Instantiated once when the class loads; the instance is not kept.
    static {
        new SuggestFactoryImpl("SWYT");
    }

    SwytSuggestsSource(@NonNull final SuggestsSource source,
                       @NonNull final NoPositionSwytSuggestPositionStrategy positionStrategy) {
        this.source = source;
        this.positionStrategy = positionStrategy;
    }

    @Override
    public final void release() {
        source.release();
    }

    @NonNull
    @Override
    public final SuggestsSourceResult requestSuggests(final int count, @NonNull final String filter) throws InterruptedException {
        SuggestsSourceResult result;
        try {
            result = source.requestSuggests(count, filter);
        } catch (SuggestsSourceException e) {
            // The fallback container is named with getName(), so its origin stays visible. Its
            // error list holds exactly the one caught exception.
            result = new SuggestsSourceResult(
                    new SuggestsContainer.
                            Builder(getName()).build(),
                    Collections.<SuggestsSourceException>singletonList(e));
        }

        positionStrategy.checkResult(result);
        return result;
    }

    @Override
    public final void add(@NonNull final IntentSuggest intentSuggest) throws IllegalSuggestException, SuggestsSourceException {
        source.add(intentSuggest);
    }

    @Override
    public final void delete(@NonNull final IntentSuggest intentSuggest) throws IllegalSuggestException, SuggestsSourceException {
        source.process(intentSuggest);
    }

    @NonNull
    @Override
    public final String getName() {
        return "SWYT";
    }
}
