/*
 * Builds apps suggest sources. The constructor captures an application context, a start-words
 * search strategy and a provider. Each build call wraps those same three objects in a new
 * AppsSuggestsSource and ignores every argument it is given.
 */
package com.yandex.suggest.apps;

import android.content.Context;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

public class AppsSuggestsSourceBuilder implements SuggestsSourceBuilder {

    private final Context context;
    private final AppsSuggestsProvider provider;
    private final AppSearchStrategy searchStrategy;

    public AppsSuggestsSourceBuilder(Context context,
                                     StartWordsAppSearchStrategy searchStrategy,
                                     AppsSuggestsProviderImpl appsSuggestsProvider) {
        // The builder holds the application context, not the context passed in, so it never keeps
        // a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.provider = appsSuggestsProvider;
        this.searchStrategy = searchStrategy;
    }

    @Override
    public final SuggestsSource build(SuggestProvider suggestProvider,
                                             String sessionId, SuggestState suggestState,
                                             RequestStatManager requestStatManager,
                                             FuturesManagerImpl futuresManager) {
        return new AppsSuggestsSource(context, searchStrategy, provider);
    }
}
