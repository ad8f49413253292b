/*
 * Callable that the sync interactor runs after each successful fetch. Its call only logs, through
 * the interactor, that no blue link exists, and returns null as the blue-link result.
 */
package com.yandex.suggest.composite;

import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestsContainer;

import java.util.concurrent.Callable;

public final class BlueLinkCheckTask implements Callable {
    public final SyncSuggestsSourceInteractor interactor;

    // The container, filter and count are accepted but not used.
    public BlueLinkCheckTask(SyncSuggestsSourceInteractor interactor, SuggestsContainer suggestsResult, String filter, int count) {
        this.interactor = interactor;
    }

    @Nullable
    @Override
    public final Object call() {
        SyncSuggestsSourceInteractor.logNullBlueLink(interactor);
        return null;
    }
}
