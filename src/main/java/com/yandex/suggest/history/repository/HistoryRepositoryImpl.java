/*
 * Implements the history repository on a file-backed store. Writes go straight to the storage,
 * while reads go through a HistoryPuller that may merge and save other identities' history first,
 * so getHistory can also write. Queries are trimmed and lower-cased before they reach storage, the
 * same normalization BaseHistorySource applies to the prefixes it matches with startsWith.
 */
package com.yandex.suggest.history.repository;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.history.storage.FileHistoryStorage;
import com.yandex.suggest.history.storage.HistoryStorage;

public class HistoryRepositoryImpl implements HistoryRepository {

    private final HistoryStorage historyStorage;

    private final HistoryPuller historyPuller;

    public HistoryRepositoryImpl(final FileHistoryStorage historyStorage,
                                 final FileHistoryStorage pullingMetaStorage,
                                 final SimpleHistoryPullingAcceptor pullingAcceptor) {
        this.historyStorage = historyStorage;
        this.historyPuller = new HistoryPuller(historyStorage, pullingMetaStorage, pullingAcceptor);
    }

    @Override
    public final void addQuery(final UserIdentity identity,
                               final String query,
                               final long updateTime) throws StorageException {
        // toLowerCase uses the default locale; stored text has to stay normalized the same way as
        // the prefixes used for suggesting, or prefix matches stop working.
        final String processedQuery = query.trim().toLowerCase();
        ((FileHistoryStorage) historyStorage).addHistoryItem(identity, processedQuery, updateTime);
    }

    @Override
    public final void clearHistory(final UserIdentity identity) throws StorageException {
        ((FileHistoryStorage) historyStorage).deleteSearchHistory(identity);
    }

    @Override
    public final int getCount() {
        // Returns the storage's maximum history size, not the number of queries stored now.
        return ((FileHistoryStorage) historyStorage).getMaxHistorySize();
    }

    @Override
    public final UserHistoryBundle getHistory(final UserIdentity identity) throws StorageException {
        // pullHistory may copy and delete other identities' data before it returns.
        return historyPuller.pullHistory(identity);
    }

    @Override
    public final void putQuery(final UserIdentity identity,
                               final String query,
                               final long updateTime,
                               final boolean willDelete) throws StorageException {
        // The query is normalized as in addQuery so that it matches the stored text; willDelete is
        // passed through unchanged to the storage's deleteHistoryItem.
        final String processedQuery = query.trim().toLowerCase();
        ((FileHistoryStorage) historyStorage).deleteHistoryItem(identity, processedQuery, updateTime, willDelete);
    }

    @Override
    public final void saveHistory(final UserIdentity identity,
                                  final UserHistoryBundle historyBundle) throws StorageException {
        ((FileHistoryStorage) historyStorage).updateUserHistory(identity, historyBundle);
    }
}
