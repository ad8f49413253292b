/*
 * Narrows the source builder contract so that build returns a blocking source, so such builders
 * can be used wherever a plain builder is expected.
 */
package com.yandex.suggest.composite.async;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

public interface IAsyncSuggestsSourceBuilder extends SuggestsSourceBuilder {
    /**
     * Takes the same arguments as the plain builder, but the result must be a blocking source.
     */
    @NonNull
    @Override
    IAsyncSuggestsSource build(@NonNull SuggestProvider provider, String sessionId,
                               @NonNull SuggestState suggestState,
                               @NonNull RequestStatManager statManager,
                               @NonNull FuturesManagerImpl futuresManager);
}
