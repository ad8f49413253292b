/*
 * Creates the online remote API for a session from the provider's internal parameters. The
 * provider must be a SuggestProviderInternal, or the cast throws ClassCastException.
 */
package com.yandex.suggest.composite.online;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.mvp.SuggestState;

public class SsdkOnlineRemoteApiFactory {
    @NonNull
    public SsdkOnlineRemoteApi create(@NonNull final SuggestProvider provider,
                                      @NonNull final SuggestState suggestState) {
        return new SsdkOnlineRemoteApi(((SuggestProviderInternal) provider).getParameters(),
                suggestState);
    }
}
