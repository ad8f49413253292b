/*
 * Extends SuggestProvider with what the rest of the SDK needs internally: a Parameters bundle,
 * interruption of an async warm-up, and a suggest source per user. Parameters mirrors the
 * configuration's dependencies as public final fields, except the vertical config provider, which
 * is reached through a getter. It also derives a SessionStatisticsFactory from the referer instead
 * of taking one as an argument.
 */
package com.yandex.suggest;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.RequestExecutorFactory;
import com.yandex.suggest.analitics.SuggestEventReporter;
import com.yandex.suggest.clipboard.ClipboardDataManager;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.composite.SuggestsSourceInteractorFactory;
import com.yandex.suggest.experiments.ExperimentProvider;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.IdGenerator;
import com.yandex.suggest.prefetch.PrefetchManager;
import com.yandex.suggest.statistics.SessionStatisticsFactory;
import com.yandex.suggest.statistics.SessionStatisticsSenderFactory;
import com.yandex.suggest.vertical.VerticalConfigProvider;

public interface SuggestProviderInternal extends SuggestProvider {


    /**
     * The constructor takes several Uri arguments of the same type, with primaryUri second rather
     * than after newsUri as in SuggestConfiguration, so a swapped position would still compile.
     */
    class Parameters {
        public final RequestExecutorFactory requestExecutorFactory;
        public final Uri primaryUri;
        public final Uri suggestUri;
        public final Uri trendsUri;
        public final Uri zeroSuggestUri;
        public final Uri newsUri;
        /**
         * Assigned from a raw JsonAdapterFactory argument, so the SuggestResponse type is not
         * checked when the value is stored.
         */
        public final JsonAdapterFactory<SuggestResponse> jsonAdapterFactory;
        public final SessionStatisticsSenderFactory statisticsSenderFactory;
        /**
         * Also the only input used to create sessionStatisticsFactory.
         */
        public final String referer;
        public final AppIdsProvider appIdsProvider;
        /**
         * SuggestProviderImpl casts this to RandomGenerator when it makes session ids.
         */
        public final IdGenerator idGenerator;
        public final SuggestEventReporter eventReporter;
        @Deprecated
        public final SuggestsSourceBuilder suggestsSourceBuilder;
        public final SuggestFontProvider fontProvider;
        public final SuggestsSourceInteractorFactory suggestsSourceInteractorFactory;
        public final ExecutorProvider executorProvider;
        public final SuggestUrlDecorator urlDecorator;
        public final UrlConverter urlConverter;
        public final DefaultSuggestProvider defaultSuggestProvider;
        /**
         * Not a constructor argument; it is built from referer in the constructor.
         */
        public final SessionStatisticsFactory sessionStatisticsFactory;
        public final ExperimentProvider.NonNullExperimentProvider experimentProvider;
        public final PrefetchManager prefetchManager;
        public final CompositeShowCounterManagerFactory showCounterManagerFactory;
        public final UserAgentProvider userAgentProvider;
        public final ClipboardDataManager clipboardDataManager;
        /**
         * SuggestProviderImpl reads this through getVerticalConfigProvider to pick the source
         * builder for a session's vertical.
         */
        private final VerticalConfigProvider verticalConfigProvider;
        /** Read by the presenter when a session starts. */
        public final SessionParamsProvider sessionParamsProvider = SessionParamsProvider.DEFAULT;

        public Parameters(RequestExecutorFactory requestExecutorFactory,
                          Uri primaryUri,
                          Uri suggestUri,
                          Uri trendsUri,
                          Uri zeroSuggestUri,
                          Uri newsUri,
                          JsonAdapterFactory jsonAdapterFactory,
                          SessionStatisticsSenderFactory statisticsSenderFactory,
                          String referer,
                          AppIdsProvider appIdsProvider,
                          IdGenerator idGenerator,
                          SuggestEventReporter eventReporter,
                          SuggestsSourceBuilder suggestsSourceBuilder,
                          SuggestFontProvider fontProvider,
                          SuggestsSourceInteractorFactory suggestsSourceInteractorFactory,
                          ExecutorProvider executorProvider,
                          SuggestUrlDecorator urlDecorator,
                          UrlConverter urlConverter,
                          DefaultSuggestProvider defaultSuggestProvider,
                          ExperimentProvider.NonNullExperimentProvider experimentProvider,
                          PrefetchManager prefetchManager,
                          CompositeShowCounterManagerFactory showCounterManagerFactory,
                          UserAgentProvider userAgentProvider,
                          ClipboardDataManager clipboardDataManager,
                          VerticalConfigProvider verticalConfigProvider) {
            // Created before the fields are assigned, from the same referer stored below.
            SessionStatisticsFactory statisticsFactory = new SessionStatisticsFactory(referer);

            this.requestExecutorFactory = requestExecutorFactory;
            this.primaryUri = primaryUri;
            this.suggestUri = suggestUri;
            this.trendsUri = trendsUri;
            this.zeroSuggestUri = zeroSuggestUri;
            this.newsUri = newsUri;
            this.jsonAdapterFactory = jsonAdapterFactory;
            this.statisticsSenderFactory = statisticsSenderFactory;
            this.referer = referer;
            this.appIdsProvider = appIdsProvider;
            this.idGenerator = idGenerator;
            this.eventReporter = eventReporter;
            this.suggestsSourceBuilder = suggestsSourceBuilder;
            this.fontProvider = fontProvider;
            this.suggestsSourceInteractorFactory = suggestsSourceInteractorFactory;
            this.executorProvider = executorProvider;
            this.urlDecorator = urlDecorator;
            this.urlConverter = urlConverter;
            this.defaultSuggestProvider = defaultSuggestProvider;
            this.sessionStatisticsFactory = statisticsFactory;
            this.experimentProvider = experimentProvider;
            this.prefetchManager = prefetchManager;
            this.showCounterManagerFactory = showCounterManagerFactory;
            this.userAgentProvider = userAgentProvider;
            this.clipboardDataManager = clipboardDataManager;
            this.verticalConfigProvider = verticalConfigProvider;
        }

        public final VerticalConfigProvider getVerticalConfigProvider() {
            return verticalConfigProvider;
        }
    }

    Parameters getParameters();

    /**
     * Cancels a pending or running async warm-up; other states are left as they are.
     */
    void interruptAsyncWarmUp();

    /**
     * Returns a new source for each call, with its own session id.
     */
    SuggestsSource getSuggestsSource(UserIdentity uid);
}
