/*
 * Supplies history suggests for one user identity and removes deleted history entries from another
 * source's results. When history display is on and the query is empty, requestSuggests answers
 * from the cached local bundle and may start a sync through MigrationManager. For any other query
 * it forwards to the wrapped source and runs the result through filterMigratedSuggests, which
 * drops history suggests the bundle marks as deleted. The bundle is cached and reloaded under lock
 * once it no longer counts as synced recently; add and delete go to MigrationManager under the
 * same lock.
 */
package com.yandex.suggest.history.source;

import android.util.LongSparseArray;

import com.yandex.searchlib.reactive.InterruptExecutor;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.composite.ResultMapperSuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceException;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.helpers.CollectionHelper;
import com.yandex.suggest.history.MigrationManager;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class MigrationSource extends BaseHistorySource {

    private static final String LOG_TAG = "[SSDK:MigrationSource]";
    private final ResultMapperSuggestsSource resultMapper;
    private final UserIdentity identity;
    private final boolean syncEnabled;
    private final SuggestProviderInternal provider;
    private final MigrationManager migrationManager;
    /**
     * Read without the lock on loadHistory's fast path, hence volatile; assigned only inside
     * synchronized (lock).
     */
    private volatile UserHistoryBundle cachedBundle;
    private final Object lock = new Object();

    MigrationSource(final int queryLimit,
                    final int defaultLimit,
                    SuggestProvider provider,
                    SuggestState state,
                    IAsyncSuggestsSource source,
                    MigrationManager migrationManager,
                    ExecutorService executorService) {
        super(queryLimit, defaultLimit, state.getShowSearchHistory());

        identity = state.getUserIdentity();
        syncEnabled = state.getWriteSearchHistory();
        this.migrationManager = migrationManager;

        this.provider = (SuggestProviderInternal) provider;
        // The mapper passes every result produced by the wrapped source through
        // filterMigratedSuggests.
        resultMapper = new ResultMapperSuggestsSource(source, result -> filterMigratedSuggests(this, result));

        new InterruptExecutor(executorService);
    }

    /**
     * Removes history-type suggests the user deleted. A delete-all mark (deleteAllTimestamp other
     * than -1) removes all of them; otherwise only those whose text exactly equals a query in the
     * bundle's delete list are removed. If the bundle cannot be read, every history suggest is
     * removed and the storage error is added to the result's errors. Non-history suggests are
     * always kept, and the input result is returned unchanged when nothing matches.
     */
    public static SuggestsSourceResult filterMigratedSuggests(MigrationSource migrationSource,
                                                              SuggestsSourceResult result) {
        StorageException storageException = null;
        LongSparseArray<String> queriesToDelete;
        boolean removeAll;
        Set<String> queries;
        try {
            final UserHistoryBundle bundle = migrationSource.loadHistory(false);
            removeAll = bundle.getDeleteAllTimestamp() != -1L;
            queriesToDelete = bundle.getQueriesToDelete();
            if (!removeAll && CollectionHelper.isEmpty(queriesToDelete)) {
                return result;
            }
            queries = new HashSet<>(queriesToDelete.size());

            if (!removeAll) {
                for (int i = 0; i < queriesToDelete.size(); i++) {
                    queries.add(queriesToDelete.valueAt(i));
                }
            }
        } catch (StorageException e) {
            queries = Collections.emptySet();
            removeAll = true;
            storageException = e;
        }

        final SuggestsContainer suggests = result.getContainer();

        // ищем в списке нужные нам элементы
        Set<BaseSuggest> toRemove = null;
        for (final BaseSuggest suggest : suggests.getSuggests()) {
            if (!SuggestHelper.isHistoryType(suggest.getType())) {
                continue;
            }

            if (!removeAll && !queries.contains(suggest.getText())) {
                continue;
            }

            if (toRemove == null) {
                toRemove = new HashSet<>();
            }

            toRemove.add(suggest);
        }

        // ничего не нашли
        if (toRemove == null) {
            return result;
        }

        // нашли, пересобираем
        final SuggestsContainer.Builder filteredSuggests = new SuggestsContainer.Builder("MigrationSource");
        // Rebuilds the container group by group, copying each group's title, url, color and
        // subtitle; a group whose suggests were all removed is dropped. Example: a group holding
        // history "cat" and one non-history suggest, with "cat" deleted, keeps only the
        // non-history suggest.
        for (int ngIndex = 0; ngIndex < suggests.getGroupsCount(); ngIndex++) {
            final SuggestsContainer.Group originalGroup = suggests.getGroup(ngIndex);
            SuggestsContainer.Group.GroupBuilder groupBuilder = null;

            for (BaseSuggest suggest : suggests.getSuggestsInGroup(ngIndex)) {
                if (toRemove.contains(suggest)) {
                    continue;
                }

                if (groupBuilder == null) {
                    groupBuilder = filteredSuggests.startGroup();
                    groupBuilder.setTitle(originalGroup.getTitle());
                    groupBuilder.setUrl(originalGroup.getUrl());
                    groupBuilder.setColor(originalGroup.getColor());
                    groupBuilder.setSubtitle(originalGroup.getSubtitle());
                }
                groupBuilder.addSuggest(suggest);
            }

            if (groupBuilder != null) {
                groupBuilder.end();
            }
        }

        List<SuggestsSourceException> exceptions = result.getErrors();
        if (storageException != null) {
            // The original result's error list is copied before the storage error is added, so
            // that list itself is not modified.
            if (exceptions != null) {
                exceptions = new ArrayList<>(exceptions);
            } else {
                exceptions = new ArrayList<>(1);
            }
            exceptions.add(new SuggestsSourceException("MigrationSource", "GET", storageException));
        }

        return new SuggestsSourceResult(filteredSuggests.build(), exceptions);
    }

    /**
     * Builds the answer for an empty query from local history. A storage failure produces an empty
     * container carrying the error instead of an exception. If history writing is enabled, a sync
     * then starts when MigrationManager says one is required, when the bundle's last successful
     * sync time is zero or below, or when it was not synced recently. Storage errors during this
     * step are only logged and do not change the returned result.
     */
    private SuggestsSourceResult suggestWithSync(final String query) {
        SuggestsSourceResult result;

        // подсказки из локального хранилища
        try {
            result = suggestFromHistory(query);
        } catch (StorageException e) {
            Log.error(LOG_TAG, "Storage error on bundle get", e);

            final List<SuggestsSourceException> exceptions = Collections.singletonList(
                    new SuggestsSourceException("MigrationSource", "GET", e));

            final SuggestsContainer.Builder filteredSuggests = new SuggestsContainer.Builder("MigrationSource");
            result = new SuggestsSourceResult(filteredSuggests.build(), exceptions);
        }

        // инициируем синхронизацию
        boolean forceRefresh = false;
        if (syncEnabled) {
            final UserIdentity itemUserIdentity = identity;
            try {
                forceRefresh = migrationManager.isSyncRequired();
                final UserHistoryBundle bundle = loadHistory(forceRefresh);
                if (forceRefresh || bundle.getLastSuccessSyncTime() <= 0 || !bundle.isSyncedRecently()) {
                    Log.debug(LOG_TAG, "History synchronization started!");
                    migrationManager.startSync(provider, itemUserIdentity);
                }
            } catch (StorageException e) {
                Log.error(LOG_TAG, "Storage error on history sync", e);
            }
        }

        return result;
    }

    @Override
    public final SuggestsSourceResult requestSuggests(int count, String query) throws SuggestsSourceException, InterruptedException {
        // A non-empty query, or history display turned off, sends the request to the wrapped
        // source through the filtering mapper.
        final boolean historyGroupRequest = isEnabled() && SuggestHelper.isEmpty(query);
        return historyGroupRequest ? suggestWithSync(query) : resultMapper.requestSuggests(count, query);
    }

    @Override
    public final void add(IntentSuggest suggest) throws SuggestsSourceException {
        try {
            // Shares lock with loadHistory so that an add does not interleave with a cache reload;
            // cachedBundle is not reassigned here.
            synchronized (lock) {
                migrationManager.addQuery(identity, suggest.getText(), provider);
            }
        } catch (Exception e) {
            throw new SuggestsSourceException("MigrationSource", "ADD", e);
        }
    }

    @Override
    public final void delete(IntentSuggest suggest) throws SuggestsSourceException {
        try {
            synchronized (lock) {
                migrationManager.deleteQuery(identity, suggest.getText(), provider);
            }
        } catch (Exception e) {
            throw new SuggestsSourceException("MigrationSource", "DELETE", e);
        }
    }

    @Override
    public final void release() {
        resultMapper.release();
    }

    @Override
    public final String getName() {
        return "MigrationSource";
    }

    /**
     * Double-checked load: the volatile field is read once without locking, and only on a miss is
     * the lock taken and the field checked again, so concurrent callers do not each reload it.
     * forceRefresh only skips the unlocked check; inside the lock, a bundle that is still synced
     * recently is kept.
     */
    private UserHistoryBundle loadHistory(final boolean forceRefresh) throws StorageException {
        final UserHistoryBundle rawCopy = cachedBundle;
        if (forceRefresh || rawCopy == null || !rawCopy.isSyncedRecently()) {
            synchronized (lock) {
                if (cachedBundle == null || !cachedBundle.isSyncedRecently()) {
                    cachedBundle = migrationManager.getUserHistory(identity);
                }
            }
        }

        return cachedBundle;
    }

    @Override
    public final UserHistoryBundle getHistoryBundle() throws StorageException {
        return loadHistory(false);
    }
}
