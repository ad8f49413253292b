/*
 * Collects the suggest SDK's dependencies into one immutable SuggestConfiguration, assembled
 * through the nested Builder. The builder holds a query string and optional overrides. build()
 * replaces each unset field with a default, registers a "default" vertical wrapping the source
 * builder when no vertical exists, and passes everything positionally to the protected
 * constructor. Most defaults are written back into the builder, so later build() calls reuse those
 * instances, while a few objects are created fresh on every call. The resulting fields are
 * package-private, so only code in this package can read them.
 */
package com.yandex.suggest;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.RequestExecutorFactory;
import com.yandex.suggest.analitics.SuggestEventReporter;
import com.yandex.suggest.clipboard.ClipboardDataManager;
import com.yandex.suggest.composite.OnlineSuggestsSourceBuilder;
import com.yandex.suggest.composite.SimpleMixerSuggestsSourceBuilder;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.composite.SuggestsSourceInteractorFactory;
import com.yandex.suggest.composite.SyncSuggestsSourceInteractorFactory;
import com.yandex.suggest.decorator.SuggestDecorator;
import com.yandex.suggest.decorator.SuggestDecoratorBuilder;
import com.yandex.suggest.experiments.ExperimentProvider;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.IdGenerator;
import com.yandex.suggest.helpers.RandomGenerator;
import com.yandex.suggest.helpers.RefererProvider;
import com.yandex.suggest.helpers.SimpleRefererProvider;
import com.yandex.suggest.json.SuggestResponseAdapterFactory;
import com.yandex.suggest.network.SSDKHttpRequestExecutorFactory;
import com.yandex.suggest.prefetch.DumbPrefetchManager;
import com.yandex.suggest.prefetch.PrefetchManager;
import com.yandex.suggest.statistics.ClckSuggestSessionStatisticsSenderFactory;
import com.yandex.suggest.statistics.SessionStatisticsSenderFactory;
import com.yandex.suggest.vertical.VerticalConfig;
import com.yandex.suggest.vertical.VerticalConfigProvider;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuggestConfiguration {
    final RequestExecutorFactory requestExecutorFactory;
    final SessionStatisticsSenderFactory sessionStatisticsSenderFactory;
    final Uri suggestUri;
    final Uri trendsUri;
    final Uri zeroSuggestUri;
    final Uri newsUri;
    final Uri iconUri;
    /**
     * Filled by the builder from its refererUri, which build() passes in the constructor's
     * primaryUri position.
     */
    final Uri primaryUri;
    final JsonAdapterFactory<SuggestResponse> jsonAdapterFactory;
    /**
     * The builder passes its query string here, so this value and the builder's refererProvider
     * come from the same string.
     */
    final String referer;
    /**
     * The builder always supplies a RandomGenerator here, and
     * SuggestProviderImpl.createSuggestsSource casts the id generator to that class.
     */
    final IdGenerator idGenerator;
    final SuggestEventReporter eventReporter;
    /**
     * When the builder creates the default vertical, this is the same source builder that the
     * vertical wraps.
     */
    @Deprecated
    final SuggestsSourceBuilder suggestsSourceBuilder;
    final SuggestFontProvider fontProvider;
    final AppIdsProvider appIdsProvider;
    final SuggestsSourceInteractorFactory suggestsSourceInteractorFactory;
    final ExecutorProvider executorProvider;
    final SuggestUrlDecorator urlDecorator;
    final UrlConverter urlConverter;
    final DefaultSuggestProvider defaultSuggestProvider;
    final ExperimentProvider.NonNullExperimentProvider experimentProvider;
    final PrefetchManager prefetchManager;
    /**
     * Created fresh by each build() call and carries the clipboard flag computed there.
     */
    final CompositeShowCounterManagerFactory showCounterManagerFactory;
    final UserAgentProvider userAgentProvider;
    /**
     * Never null after build(): an explicitly set manager is used, otherwise a default one built
     * by ClipboardDataManager.Builder.
     */
    final ClipboardDataManager clipboardDataManager;
    /**
     * Wraps the builder's map of vertical configs keyed by name, which holds at least a "default"
     * entry after build().
     */
    final VerticalConfigProvider verticalConfigProvider;

    /**
     * Each argument is stored in the field of the same name; searchContextFactory is not stored.
     */
    protected SuggestConfiguration(RequestExecutorFactory requestExecutorFactory,
                                   SessionStatisticsSenderFactory sessionStatisticsSenderFactory,
                                   Uri suggestUri,
                                   Uri trendsUri,
                                   Uri zeroSuggestUri,
                                   Uri newsUri,
                                   Uri primaryUri,
                                   Uri iconUri,
                                   JsonAdapterFactory jsonAdapterFactory,
                                   String referer,
                                   IdGenerator idGenerator,
                                   SearchContextFactory searchContextFactory,
                                   SuggestEventReporter eventReporter,
                                   SuggestsSourceBuilder suggestsSourceBuilder,
                                   SuggestFontProvider fontProvider,
                                   AppIdsProvider appIdsProvider,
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

        this.requestExecutorFactory = requestExecutorFactory;
        this.sessionStatisticsSenderFactory = sessionStatisticsSenderFactory;
        this.suggestUri = suggestUri;
        this.trendsUri = trendsUri;
        this.zeroSuggestUri = zeroSuggestUri;
        this.newsUri = newsUri;
        this.iconUri = iconUri;
        this.primaryUri = primaryUri;
        this.jsonAdapterFactory = jsonAdapterFactory;
        this.referer = referer;
        this.idGenerator = idGenerator;
        this.eventReporter = eventReporter;
        this.suggestsSourceBuilder = suggestsSourceBuilder;
        this.fontProvider = fontProvider;
        this.appIdsProvider = appIdsProvider;
        this.suggestsSourceInteractorFactory = suggestsSourceInteractorFactory;
        this.executorProvider = executorProvider;
        this.urlDecorator = urlDecorator;
        this.urlConverter = urlConverter;
        this.defaultSuggestProvider = defaultSuggestProvider;
        this.experimentProvider = experimentProvider;
        this.prefetchManager = prefetchManager;
        this.showCounterManagerFactory = showCounterManagerFactory;
        this.userAgentProvider = userAgentProvider;
        this.clipboardDataManager = clipboardDataManager;
        this.verticalConfigProvider = verticalConfigProvider;
    }


    public static class Builder {

        /**
         * Used twice: as the referer string handed to the configuration and as the input of the
         * SimpleRefererProvider.
         */
        private final String query;
        private SuggestSearchContextFactory searchContextFactory;
        private Uri suggestUri;
        private Uri trendsUri;
        private Uri zeroSuggestUri;
        private Uri newsUri;
        private Uri refererUri;
        private Uri iconUri;
        private SSDKHttpRequestExecutorFactory httpRequestExecutorFactory;
        private ClckSuggestSessionStatisticsSenderFactory statisticsSenderFactory;
        private SuggestResponseAdapterFactory responseAdapterFactory;
        private RandomGenerator randomGenerator;
        @Deprecated
        private SuggestsSourceBuilder sourceBuilder;
        private SuggestFontProvider fontProvider;
        private AppIdsProvider appIdsProvider;
        private SyncSuggestsSourceInteractorFactory interactorFactory;
        private ExecutorProvider executorProvider;
        private RefererProvider refererProvider;
        private SuggestDecorator decorator;
        private SimpleUrlConverter urlConverter;
        private SimpleDefaultSuggestProvider defaultSuggestProvider;
        private ExperimentProvider.NonNullExperimentProvider experimentProvider;
        private DumbPrefetchManager prefetchManager;
        private SimpleUserAgentProvider userAgentProvider;
        private ClipboardDataManager clipboardDataManager;
        /**
         * Final and kept across build() calls, so a "default" entry added by the first build()
         * stays for later ones.
         */
        private final HashMap<String, VerticalConfig> verticalConfigs;


        /**
         * The referer provider is created here from the query, so build() normally finds it
         * already set.
         */
        public Builder(String query) {
            verticalConfigs = new HashMap<>();
            this.query = query;
            this.refererProvider = new SimpleRefererProvider(query);
        }

        /**
         * Each null field gets a default that is stored back into the builder, so two build()
         * calls share, for example, one statistics sender factory and its single-thread executor.
         * The event reporter, show-counter factory, vertical config provider and default clipboard
         * manager are new objects on every call.
         */
        public final SuggestConfiguration build() {
            if (this.responseAdapterFactory == null) {
                this.responseAdapterFactory = new SuggestResponseAdapterFactory();
            }
            if (this.httpRequestExecutorFactory == null) {
                this.httpRequestExecutorFactory = new SSDKHttpRequestExecutorFactory();
            }
            if (this.experimentProvider == null) {
                this.experimentProvider = ExperimentProvider.DEFAULT;
            }
            if (this.userAgentProvider == null) {
                this.userAgentProvider = new SimpleUserAgentProvider();
            }
            if (this.suggestUri == null) {
                this.suggestUri = SuggestSdk.DEFAULT_SUGGEST_URI;
            }
            if (this.trendsUri == null) {
                this.trendsUri = SuggestSdk.DEFAULT_TRENDS_URI;
            }
            if (this.zeroSuggestUri == null) {
                this.zeroSuggestUri = SuggestSdk.DEFAULT_ZERO_SUGGEST_URI;
            }
            if (this.newsUri == null) {
                this.newsUri = SuggestSdk.DEFAULT_NEWS_URI;
            }
            if (this.refererUri == null) {
                this.refererUri = SuggestSdk.DEFAULT_REFERER_URI;
            }
            if (this.iconUri == null) {
                this.iconUri = SuggestSdk.DEFAULT_ICON_URI;
            }
            if (this.randomGenerator == null) {
                this.randomGenerator = new RandomGenerator();
            }
            if (this.searchContextFactory == null) {
                this.searchContextFactory = new SuggestSearchContextFactory();
            }
            if (this.interactorFactory == null) {
                this.interactorFactory = new SyncSuggestsSourceInteractorFactory();
            }

            // Only an empty map gets a default vertical. On a first build() with nothing set, an
            // OnlineSuggestsSourceBuilder is created and stored under "default". On a second
            // build() the map is no longer empty, so a source builder set in between does not
            // replace that entry.
            if (this.verticalConfigs.isEmpty()) {
                if (sourceBuilder == null) {
                    sourceBuilder = new OnlineSuggestsSourceBuilder();
                }
                VerticalConfig config = new VerticalConfig(sourceBuilder);
                verticalConfigs.put("default", config);
            }

            if (this.fontProvider == null) {
                this.fontProvider = SuggestFontProvider.DEFAULT;
            }
            if (this.executorProvider == null) {
                this.executorProvider = new ExecutorProvider();
            }
            // Not stored in a field, so every configuration gets its own reporter.
            SuggestEventReporter eventReporter = new SuggestEventReporter();
            if (appIdsProvider == null) {
                appIdsProvider = new AppIdsProvider.ConstAppIdsProvider();
            }
            if (refererProvider == null) {
                refererProvider = new SimpleRefererProvider(query);
            }
            if (decorator == null) {
                // The decorator is derived from refererProvider, so the referer default above must
                // be applied before this step.
                decorator = SuggestDecoratorBuilder.createDecorator(refererProvider);
            }
            if (urlConverter == null) {
                urlConverter = new SimpleUrlConverter();
            }
            if (defaultSuggestProvider == null) {
                // Depends on urlConverter, which is why the converter default is resolved first.
                defaultSuggestProvider = new SimpleDefaultSuggestProvider(urlConverter);
            }
            if (experimentProvider == null) {
                experimentProvider = ExperimentProvider.DEFAULT;
            }
            if (statisticsSenderFactory == null) {
                // Runs only while no statistics factory is stored, so at most one executor is
                // created per builder through this path.
                ExecutorService e = Executors.newSingleThreadExecutor();
                statisticsSenderFactory = new ClckSuggestSessionStatisticsSenderFactory(e);
            }
            if (prefetchManager == null) {
                prefetchManager = new DumbPrefetchManager();
            }
            // 1 only when a clipboard manager was set explicitly
            final int clipboardEnabled = clipboardDataManager == null ? 0 : 1;
            CompositeShowCounterManagerFactory showCounterManagerFactory = new CompositeShowCounterManagerFactory();
            showCounterManagerFactory.setClipboardEnabled(clipboardEnabled);
            // The default manager is kept in a local and not written back, so the field stays
            // null on later build() calls and the flag above reflects only an explicit manager.
            final ClipboardDataManager clipboardManager = clipboardDataManager != null
                    ? clipboardDataManager : new ClipboardDataManager.Builder().build();

            // Built from the same map the builder keeps, after the "default" entry may have been
            // added.
            VerticalConfigProvider verticalConfigProvider = new VerticalConfigProvider(verticalConfigs);

            // Arguments are matched by position: refererUri fills primaryUri, query fills referer,
            // randomGenerator fills idGenerator, and searchContextFactory is accepted but not kept
            // by the constructor.
            return new SuggestConfiguration(this.httpRequestExecutorFactory,
                    this.statisticsSenderFactory,
                    this.suggestUri,
                    this.trendsUri,
                    this.zeroSuggestUri,
                    this.newsUri,
                    this.refererUri,
                    this.iconUri,
                    this.responseAdapterFactory,
                    this.query,
                    this.randomGenerator,
                    this.searchContextFactory,
                    eventReporter,
                    this.sourceBuilder,
                    this.fontProvider,
                    appIdsProvider,
                    this.interactorFactory,
                    this.executorProvider,
                    decorator,
                    urlConverter,
                    defaultSuggestProvider,
                    experimentProvider,
                    prefetchManager,
                    showCounterManagerFactory,
                    this.userAgentProvider,
                    clipboardManager,
                    verticalConfigProvider);
        }

        /**
         * Passing null leaves build() to fall back to ConstAppIdsProvider.
         */
        public final void setAppIdsProvider(AppIdsProvider appIdsProvider) {
            this.appIdsProvider = appIdsProvider;
        }

        @Deprecated
        public final void setSourceBuilder(SimpleMixerSuggestsSourceBuilder simpleMixerSuggestsSourceBuilder) {
            this.sourceBuilder = simpleMixerSuggestsSourceBuilder;
        }

    }

}
