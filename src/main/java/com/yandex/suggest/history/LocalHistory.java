package com.yandex.suggest.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.UserIdentity;

/**
 * The app's own earlier search history, moved into the suggest history once, on the first use of
 * the history storage.
 */
public interface LocalHistory {

    /** Adds the earlier history of each known user to the builder. */
    void fillHistory(@NonNull DefaultHistoryBuilder builder);

    /** Called for each user whose history was moved, then once with null when all are moved. */
    void onUserChanged(@Nullable UserIdentity identity);
}
