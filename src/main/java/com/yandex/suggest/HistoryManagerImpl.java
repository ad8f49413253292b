/*
 * Pairs a provider with the one user identity whose history it stands for. Both are fixed at
 * construction.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

/**
 * The history of one user of a provider.
 */
final class HistoryManagerImpl implements HistoryManager {

    @NonNull
    private final SuggestProviderInternal provider;
    @NonNull
    private final UserIdentity userIdentity;

    HistoryManagerImpl(@NonNull final SuggestProviderInternal provider,
                       @NonNull final UserIdentity userIdentity) {
        this.provider = provider;
        this.userIdentity = userIdentity;
    }
}
