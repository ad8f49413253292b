/*
 * Creates a new SyncSuggestsSourceInteractor on each call, passing the provider and statistics
 * manager straight through. The provider must implement SuggestProviderInternal for the
 * interactor's constructor cast to succeed.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.network.RequestStatManagerImpl;

@Deprecated
public class SyncSuggestsSourceInteractorFactory implements SuggestsSourceInteractorFactory {
    @NonNull
    @Override
    public final SuggestsSourceInteractor createInteractor(@NonNull final SuggestProvider provider,
                                                           @NonNull final RequestStatManagerImpl statManager) {
        return new SyncSuggestsSourceInteractor(provider, statManager);
    }
}
