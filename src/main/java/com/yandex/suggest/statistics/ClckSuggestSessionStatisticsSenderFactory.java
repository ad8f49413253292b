/*
 * Makes one ClckSuggestSessionStatisticsSender for each provider Parameters given to create. Every
 * sender shares the ExecutorService passed to the constructor for its background sends.
 */
package com.yandex.suggest.statistics;

import com.yandex.suggest.SuggestProviderInternal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ClckSuggestSessionStatisticsSenderFactory implements SessionStatisticsSenderFactory {

    private final Executor executor;

    public ClckSuggestSessionStatisticsSenderFactory(ExecutorService executorService) {
        executor = executorService;
    }

    @Override
    public final SessionStatisticsSender create(SuggestProviderInternal.Parameters parameters) {
        return new ClckSuggestSessionStatisticsSender(executor, parameters);
    }

}
