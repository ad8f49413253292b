/*
 * Contract for reading and writing each user's search history, keyed by UserIdentity, where every
 * operation on stored data can throw StorageException.
 */
package com.yandex.suggest.history.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;

/**
 * The stored search history of each user.
 */
public interface HistoryStorage {
    /**
     * May return null, so a caller must handle an identity for which no bundle comes back.
     */
    @Nullable
    UserHistoryBundle getUserHistoryBundle(@NonNull UserIdentity identity) throws StorageException;

    /**
     * The bundle may be null, as the annotation allows.
     */
    void updateUserHistory(@NonNull UserIdentity identity, @Nullable UserHistoryBundle bundle)
            throws StorageException;

    void clearHistoryUntil(@NonNull UserIdentity identity, long timestamp) throws StorageException;

    void addHistoryItem(@NonNull UserIdentity identity, @NonNull String query, long timestamp)
            throws StorageException;

    void deleteHistoryItem(@NonNull UserIdentity identity, @NonNull String query, long timestamp,
                           boolean toRemoteHistory) throws StorageException;

    void removeUser(@NonNull UserIdentity identity) throws StorageException;

    /**
     * Unlike the other operations, this getter declares no StorageException.
     */
    int getMaxHistorySize();

    void deleteSearchHistory(@NonNull UserIdentity identity) throws StorageException;
}
