package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

/**
 * Builds the source of one session from the provider and the session state.
 */
public interface SuggestsSourceBuilder {
    @NonNull
    SuggestsSource build(@NonNull SuggestProvider provider, String sessionId,
                         @NonNull SuggestState suggestState,
                         @NonNull RequestStatManager statManager,
                         @NonNull FuturesManagerImpl futuresManager);
}
