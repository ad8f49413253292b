/*
 * Holds the default server addresses and turns a finished configuration into a suggest provider.
 * Each default Uri is the single BASE string with its own path appended, so changing BASE moves
 * all six defaults together. createProvider only reads the configuration's fields and hands them
 * to a new provider's parameters, so the configuration must be fully set before it is called.
 */
package com.yandex.suggest;

import android.net.Uri;

/**
 * The default addresses of the suggest servers (the local stand-in server, stubs/standin, on
 * this machine) and the provider of a configuration.
 */
public final class SuggestSdk {

    /**
     * Shared prefix of every DEFAULT_* Uri below; each adds only a path.
     */
    private static final String BASE = "http://localhost:47815";

    public static final Uri DEFAULT_SUGGEST_URI = Uri.parse(BASE + "/suggest");
    public static final Uri DEFAULT_TRENDS_URI = Uri.parse(BASE + "/suggest-trends");
    public static final Uri DEFAULT_ZERO_SUGGEST_URI = Uri.parse(BASE + "/suggest-zero");
    public static final Uri DEFAULT_NEWS_URI = Uri.parse(BASE + "/suggest-news");
    /**
     * The referer default is the base with just the root path, unlike the other endpoints.
     */
    public static final Uri DEFAULT_REFERER_URI = Uri.parse(BASE + "/");
    public static final Uri DEFAULT_ICON_URI = Uri.parse(BASE + "/suggest-icon");

    /**
     * Private, so the class is used only through its static members.
     */
    private SuggestSdk() {
    }

    /** The suggest provider of a configuration. */
    public static SuggestProvider createProvider(final SuggestConfiguration configuration) {
        // A new provider is made on every call and nothing is cached here. The fields are passed
        // by position, so their order must stay in step with the Parameters constructor's
        // parameter order.
        return new SuggestProviderImpl(new SuggestProviderInternal.Parameters(
                configuration.requestExecutorFactory,
                configuration.primaryUri,
                configuration.suggestUri,
                configuration.trendsUri,
                configuration.zeroSuggestUri,
                configuration.newsUri,
                configuration.jsonAdapterFactory,
                configuration.sessionStatisticsSenderFactory,
                configuration.referer,
                configuration.appIdsProvider,
                configuration.idGenerator,
                configuration.eventReporter,
                configuration.suggestsSourceBuilder,
                configuration.fontProvider,
                configuration.suggestsSourceInteractorFactory,
                configuration.executorProvider,
                configuration.urlDecorator,
                configuration.urlConverter,
                configuration.defaultSuggestProvider,
                configuration.experimentProvider,
                configuration.prefetchManager,
                configuration.showCounterManagerFactory,
                configuration.userAgentProvider,
                configuration.clipboardDataManager,
                configuration.verticalConfigProvider));
    }
}
