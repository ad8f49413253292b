package com.yandex.suggest.history.repository;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;

/**
 * The search history of each user, with the histories of the user's other identities pulled in.
 */
public interface HistoryRepository {
    void addQuery(UserIdentity identity, String query, long updateTime) throws StorageException;

    void putQuery(UserIdentity identity, String query, long updateTime, boolean willDelete)
            throws StorageException;

    void clearHistory(UserIdentity identity) throws StorageException;

    int getCount();

    UserHistoryBundle getHistory(UserIdentity identity) throws StorageException;

    void saveHistory(UserIdentity identity, UserHistoryBundle historyBundle) throws StorageException;
}
