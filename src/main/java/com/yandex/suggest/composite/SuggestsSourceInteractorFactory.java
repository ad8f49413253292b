/*
 * Declares the factory that makes an interactor for a suggest provider, handing it the concrete
 * request-statistics manager.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.network.RequestStatManagerImpl;

public interface SuggestsSourceInteractorFactory {
    @NonNull
    SuggestsSourceInteractor createInteractor(@NonNull SuggestProvider provider,
                                              @NonNull RequestStatManagerImpl statManager);
}
