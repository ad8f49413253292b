/*
 * Builds a ZeroOnlineSamplesSource around an online source made with search history turned off,
 * both for showing and for writing.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

public class ZeroOnlineSamplesSourceBuilder implements SuggestsSourceBuilder {
    @NonNull
    private final OnlineSuggestsSourceBuilder onlineSourceBuilder = new OnlineSuggestsSourceBuilder();

    @Override
    public final SuggestsSource build(@NonNull final SuggestProvider provider,
                                      final String filter,
                                      @NonNull SuggestState suggestState,
                                      @NonNull final RequestStatManager statManager,
                                      @NonNull final FuturesManagerImpl futuresManager) {
        // When either history flag is set, a new SuggestState built from the caller's state is
        // changed instead, so the caller's object keeps its flags. Otherwise, the original state
        // is passed through unchanged.
        if (suggestState.getShowSearchHistory() || suggestState.getWriteSearchHistory()) {
            suggestState = new SuggestState(suggestState);
            suggestState.setShowSearchHistory(false);
            suggestState.setWriteSearchHistory(false);
        }
        final OnlineSuggestsSource onlineSource = onlineSourceBuilder.createOnlineSource(provider, filter, suggestState, statManager);
        return new ZeroOnlineSamplesSource(onlineSource);
    }
}
