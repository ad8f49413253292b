/*
 * Coordinates one user's history between the local repository and the server. Both writes take
 * syncLock, and sync holds the same lock from reading the bundle to saving it, so a local write
 * made during a sync waits until that save is done. A sync sends pending changes if there are any,
 * imports the server's history since the last successful sync, merges it into the bundle, and
 * always records the outcome and saves, even when a step throws. startSync runs the same sync on
 * the shared pool and only logs failures.
 */
package com.yandex.suggest.history;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.HttpRequestExecutor;
import com.yandex.searchlib.network2.HttpRequestExecutorFactory;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.helpers.UnixtimeSparseArray;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.history.network.ExportHistoryChangesRequest;
import com.yandex.suggest.history.network.ImportHistoryRequest;
import com.yandex.suggest.history.network.ImportHistoryResponse;
import com.yandex.suggest.history.repository.HistoryRepository;
import com.yandex.suggest.history.storage.MigrationMetaStorage;
import com.yandex.suggest.utils.Log;

import java.net.HttpURLConnection;

/**
 * Keeps a user's local history and the server's in step: queries are stored at once, and a sync
 * (run off the main thread) first sends the local additions and deletions, then takes the
 * server's history and merges it in. Adding and deleting wait for a running sync, so its save
 * and the server's history it merges in cannot undo them.
 */
public class MigrationManager {

    private static final String TAG = "[SSDK:MigrationManager]";

    @NonNull
    private final HistoryRepository repository;
    @NonNull
    private final MigrationMetaStorage metaStorage;
    /**
     * Guards every repository write this class makes; held by addQuery, deleteQuery and the whole
     * of each sync.
     */
    private final Object syncLock = new Object();

    public MigrationManager(@NonNull final HistoryRepository repository,
                            @NonNull final MigrationMetaStorage metaStorage) {
        this.repository = repository;
        this.metaStorage = metaStorage;
    }

    /** A full sync is needed while nothing has been stored yet. */
    public boolean isSyncRequired() {
        // Checks only whether the storage root folder exists, so once that folder has been created
        // this stays false.
        return !metaStorage.rootDirExists();
    }

    @NonNull
    public UserHistoryBundle getUserHistory(@NonNull final UserIdentity identity) throws StorageException {
        return repository.getHistory(identity);
    }

    public void addQuery(@NonNull final UserIdentity identity, @NonNull final String query,
                         @NonNull final SuggestProviderInternal provider) throws StorageException {
        synchronized (syncLock) {
            // Stamped with the current unix second; because it waits for the lock, it lands after
            // a running sync's save and is not overwritten by it.
            repository.addQuery(identity, query, TimeHelper.now());
        }
    }

    /** Deletes the query here and marks it to be deleted on the server at the next sync. */
    public void deleteQuery(@NonNull final UserIdentity identity, @NonNull final String query,
                            @NonNull final SuggestProviderInternal provider) throws StorageException {
        synchronized (syncLock) {
            // Goes through putQuery with the last argument true and the current time, instead of
            // removing the entry.
            repository.putQuery(identity, query, TimeHelper.now(), true);
        }
    }

    public void startSync(@NonNull final SuggestProviderInternal provider,
                          @NonNull final UserIdentity identity) {
        // Runs on the shared daemon pool, so the caller returns at once; any failure, whether
        // StorageException or a network error, is logged here and not passed back.
        ExecutorProvider.getExecutorService().execute(() -> {
            try {
                sync(provider, identity);
            } catch (Exception e) {
                Log.error(TAG, "History sync failed", e);
            }
        });
    }

    /** One sync of the user's history with the server. */
    public void sync(@NonNull final SuggestProviderInternal provider,
                     @NonNull final UserIdentity identity) throws Exception {
        // Holding syncLock for the whole call also keeps syncs for different users from
        // overlapping.
        synchronized (syncLock) {
            syncLocked(provider, identity);
        }
    }

    private void syncLocked(@NonNull final SuggestProviderInternal provider,
                            @NonNull final UserIdentity identity) throws Exception {
        final SuggestProviderInternal.Parameters parameters = provider.getParameters();
        // The configured factory must be an HttpRequestExecutorFactory; otherwise a
        // ClassCastException is thrown before anything is read or saved.
        final HttpRequestExecutor executor =
                ((HttpRequestExecutorFactory) parameters.requestExecutorFactory).createExecutor();
        final CommonSuggestRequestParameters requestParameters =
                new CommonSuggestRequestParameters.Builder(parameters, null)
                        .setUserIdentity(identity)
                        .build();
        // Read before the try, so a StorageException here skips the finally block and leaves the
        // stored history untouched.
        final UserHistoryBundle bundle = repository.getHistory(identity);
        // Stays false unless the import answers 200 or 304; this is the value updateSyncTime
        // receives in finally.
        boolean success = false;
        try {
            final UnixtimeSparseArray<String> toAdd = bundle.getNextQueriesToAdd();
            final UnixtimeSparseArray<String> toDelete = bundle.getNextQueriesToDelete();
            // The export is sent only when there is something to add or delete; null or empty
            // lists skip the request.
            if ((toAdd != null && toAdd.size() > 0) || (toDelete != null && toDelete.size() > 0)) {
                executor.execute(new ExportHistoryChangesRequest.RequestBuilder(requestParameters,
                        toAdd, toDelete).build());
            }
            // Reached only after the export, if one was sent, returned without throwing.
            bundle.finishMigration();

            final ImportHistoryRequest.RequestBuilder importBuilder =
                    new ImportHistoryRequest.RequestBuilder(requestParameters, bundle.getMigrationStrategy());
            // Asks the server only for history after the last successful sync time.
            importBuilder.setLastTime(bundle.getLastSuccessSyncTime());
            final ImportHistoryResponse response = executor.execute(importBuilder.build());
            // Entries are merged only for a 200 with a body; a 304 merges nothing but still counts
            // as success below.
            if (response.getStatus() == HttpURLConnection.HTTP_OK && response.getBundle() != null) {
                final UnixtimeSparseArray<String> imported = response.getBundle().getHistory();
                for (int i = 0; i < imported.size(); i++) {
                    // Each imported query is added with the time the server gave it.
                    bundle.addQuery(imported.keyAt(i), imported.valueAt(i));
                }
            }
            success = response.getStatus() == HttpURLConnection.HTTP_OK
                    || response.getStatus() == HttpURLConnection.HTTP_NOT_MODIFIED;
        } catch (Exception e) {
            // Marks the failure on the bundle, then rethrows so the caller of sync sees the error;
            // the finally block still runs.
            bundle.markMigrationError();
            throw e;
        } finally {
            // Runs on both success and failure: the sync time is updated with the outcome, and the
            // bundle is saved with whatever was merged before any failure.
            bundle.updateSyncTime(success);
            repository.saveHistory(identity, bundle);
        }
    }
}
