/*
 * Creates a show counter for one session from a counter configuration, the provider's parameters
 * and the session's suggest state.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

import com.yandex.suggest.mvp.SuggestState;

public interface ShowCounterManagerFactory {
    @NonNull
    ShowCounterManager create(int counterConfiguration,
                              @NonNull SuggestProviderInternal.Parameters parameters,
                              @NonNull SuggestState suggestState);
}
