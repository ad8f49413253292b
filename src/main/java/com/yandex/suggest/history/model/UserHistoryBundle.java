/*
 * Keeps a capped, time-keyed history of normalized search queries on the device and tracks which
 * additions and deletions still have to reach a server. Callers change the history through
 * addQuery, addQueryWithCurrentTime and deleteSearchHistory. A sync cycle then takes batches with
 * getNextQueriesToAdd and getNextQueriesToDelete, which record in-flight markers. The cycle ends
 * with finishMigration, which drops what was sent, or with markMigrationError, which discards the
 * markers so the same data is offered again. The collections and markers are mainly changed under
 * one private lock, and the timestamps are volatile so the getters read them without it.
 */
package com.yandex.suggest.history.model;

import android.util.Pair;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.helpers.UnixtimeSparseArray;
import com.yandex.suggest.helpers.UserIdentityComparator;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class UserHistoryBundle {
    /**
     * Upper bound on history entries; addQuery evicts from index 0 until the size is back within
     * it.
     */
    private final int maxSize;
    /**
     * Monitor that pairs each read-modify-write of history, the queues and the in-flight markers.
     */
    private final Object lock = new Object();

    /**
     * Maps a unique time key to a trimmed, lower-cased query; addQuery moves a repeated text to
     * its newer key instead of storing it twice.
     */
    private final UnixtimeSparseArray<String> history;
    /**
     * Queries waiting for a remote delete, keyed by delete time; deleteSearchHistory keeps these
     * keys increasing.
     */
    private UnixtimeSparseArray<String> queriesToDelete;
    /**
     * Entries stamped at or before a migration mark, so they must be sent explicitly;
     * finishMigration drops the sent prefix by index.
     */
    private List<Pair<Long, String>> queriesToAdd;
    /**
     * Per-identity times exposed through the getter; nothing in this class writes to the map after
     * construction.
     */
    private Map<UserIdentity, Long> latestPullingTimestamps;

    /**
     * Timestamp of DeleteAll action, -1 if there was none.
     */
    private volatile long deleteAllTimestamp = -1;
    /**
     * Newest history key the server confirmed, -1 before any success; history keys above it are
     * still unsent.
     */
    private volatile long lastSuccessMigrationTime = -1;
    /**
     * Set by updateSyncTime and read by isSyncedRecently; -1 means no recent success.
     */
    private volatile long lastSuccessSyncTime = -1;

    /**
     * State of the migration started by the current request, -1 if none was started.
     */
    volatile long lastBundleTimeStartedMigrate = -1;
    /**
     * Newest queriesToDelete key included in the delete batch handed out, which bounds what
     * finishMigration removes.
     */
    volatile long lastDeleteKeyStartedMigrate = -1;
    /**
     * Index of the last queriesToAdd pair included in the add batch; pairs after it arrived later
     * and survive finishMigration.
     */
    volatile int lastToAddIndexStartedMigrate = -1;

    /**
     * Reported to callers; setMigrationStrategy changes it and resets the sync state.
     */
    private int migrationStrategy = 1;

    /**
     * Starts with empty collections, no delete-all, no migration or sync yet, strategy 1, and the
     * given size cap.
     */
    public UserHistoryBundle(int maxSize) {
        this(new UnixtimeSparseArray<String>(),
            new UnixtimeSparseArray<String>(),
            new ArrayList<Pair<Long, String>>(),
            new ConcurrentSkipListMap<UserIdentity, Long>(UserIdentityComparator.INSTANCE),
            -1,
            -1,
            -1,
            maxSize,
            1
        );
    }

    // Проверяем, нужно ли что-то еще мигрировать на сервер, или уже всё замигрировали
    // Если хоть что-то осталось замигрировать - вернет true
    private boolean hasQueriesToAdd() {
        synchronized (lock) {
            // Work is pending if explicit pairs wait or the newest history key is past the
            // confirmed one; e.g. lastKey 120 with lastSuccessMigrationTime 100 gives true.
            return (!queriesToAdd.isEmpty() || history.size() != 0 && history.lastKey() > lastSuccessMigrationTime);
        }
    }

    public final void addQuery(long unixtime, String originalQuery) {
        // Trimming and lower-casing make ' Foo ' and 'foo' the same history entry.
        final String queryNorm = originalQuery.trim().toLowerCase();
        long oldTime = -1;

        // Finds the key that currently holds this text, if any, so a newer call can move it rather
        // than duplicate it.
        final int index = history.indexOfValue(queryNorm);
        if (index >= 0) {
            oldTime = history.keyAt(index);
        }

        // The query is being added now, so it is removed from the delete queue,
        // but only if it was added to the delete queue after the last started delete migration
        synchronized (lock) {
            int deletedQueryIndex = queriesToDelete.indexOfValue(queryNorm);
            // A delete still waiting to be sent is cancelled by a re-add at or after its time. A
            // delete already in the handed-out batch (key at or below lastDeleteKeyStartedMigrate)
            // is left alone, so the in-flight batch still matches the queue.
            if (deletedQueryIndex > -1 && queriesToDelete.keyAt(deletedQueryIndex) > lastDeleteKeyStartedMigrate
                && queriesToDelete.keyAt(deletedQueryIndex) <= unixtime) {
                queriesToDelete.removeAt(deletedQueryIndex);
            }
        }

        // An existing entry at the same or a later time wins, so an older re-add leaves history
        // unchanged after the delete-queue check above; e.g. with the text stored at 200, adding
        // it at 150 returns here.
        if (oldTime >= unixtime) {
            return;
        }
        // не допускаем коллизий
        while (history.indexOfKey(unixtime) >= 0) {
            unixtime++;
        }

        synchronized (lock) {
            // Rechecked under the lock so the final key is free when put; e.g. with 100 and 101
            // taken, 100 becomes 102.
            while (history.indexOfKey(unixtime) >= 0) {
                unixtime++;
            }
            if (oldTime >= 0) {
                // Removes the text's older key so it lives only under the new one.
                history.remove(oldTime);
            }
            history.put(unixtime, queryNorm);

            // getNextQueriesToAdd takes history only past lastSuccessMigrationTime, and an
            // in-flight batch will move that mark up to lastBundleTimeStartedMigrate. An entry at
            // or below either mark is therefore also queued explicitly in queriesToAdd.
            if (unixtime <= lastSuccessMigrationTime || unixtime <= lastBundleTimeStartedMigrate) {
                if (DebugFlags.isEnabled()) {
                    final String message = String.format(
                            "Added query (%s) with to small unixtime  (%d)", queryNorm, unixtime);
                    Log.warn("[SSDK:UserHistBundle]", message, new RuntimeException(message));
                }
                queriesToAdd.add(new Pair<>(unixtime, queryNorm));
            }

            // Evicts from index 0 until the size is within maxSize, and also drops the explicit
            // pairs with the evicted time so they are not sent for a query no longer kept.
            while (history.size() > maxSize) {
                long lastTime = history.keyAt(0);
                history.removeAt(0);
                final Iterator<Pair<Long, String>> iterator = queriesToAdd.iterator();
                while (iterator.hasNext()) {
                    Pair<Long, String> pair = iterator.next();
                    if (pair.first.equals(lastTime)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public final long addQueryWithCurrentTime(String query) {
        // Picks a time past every current key; e.g. now 500 with last key 500 gives 501. When no
        // other call interleaves, addQuery then neither skips it as older nor bumps it, and the
        // returned value is the stored key.
        long unixtime = TimeHelper.now();
        if (history.size() != 0) {
            unixtime = Math.max(unixtime, 1 + history.lastKey());
        }
        addQuery(unixtime, query);
        return unixtime;
    }

    public final void markMigrationError() {
        synchronized (lock) {
            // Only the in-flight markers are reset; history and both queues are untouched, so the
            // next getNext calls hand out the same pending data again.
            lastBundleTimeStartedMigrate = -1;
            lastToAddIndexStartedMigrate = -1;
            lastDeleteKeyStartedMigrate = -1;
        }
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:UserHistBundle]", "bundleMigrationError " + this);
        }
    }

    /**
     * Deletes query from the history.
     * If remote is true and the query may already be on the server (its time is not after
     * the last started or the last successful migration), it is enqueued to queriesToDelete.
     * @param query to delete from history
     * @param remote whether the deletion should also be sent to the server
     * @return deleteTime
     */
    public final long deleteSearchHistory(String query, boolean remote) {
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:UserHistBundle]", String.format("deleteSearchHistory query '%s' from %s",
                    query, this));
        }

        // The text is matched as given, without the trim and lower-case that addQuery applies.
        final int index = history.indexOfValue(query);
        long foundTime = -1;
        if (index >= 0) {
            foundTime = history.keyAt(index);
        }

        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:UserHistBundle]", String.format("found time is %s ", foundTime));
        }

        long deleteTime = TimeHelper.now();
        synchronized (lock) {
            // Drops the local entry and every explicit pair with this text, so it is not exported
            // again.
            if (foundTime > -1) {
                history.remove(foundTime);
                final ListIterator<Pair<Long, String>> iter = queriesToAdd.listIterator();
                while (iter.hasNext()) {
                    final Pair<Long, String> pair = iter.next();
                    if (pair.second.equals(query)) {
                        iter.remove();
                    }
                }
            }

            // A remote delete is queued when the entry may already be on the server. When the text
            // was not found, foundTime is -1, and the condition holds whenever either mark is at
            // least -1, which includes their default of -1.
            if (remote && (lastBundleTimeStartedMigrate >= foundTime || lastSuccessMigrationTime >= foundTime)) {
                if (queriesToDelete.size() != 0) {
                    // Keeps delete keys unique and increasing; e.g. now 700 with last queued key
                    // 700 gives 701.
                    deleteTime = Math.max(deleteTime, 1 + queriesToDelete.lastKey());
                }

                queriesToDelete.put(deleteTime, query);
                if (DebugFlags.isEnabled()) {
                    Log.debug("[SSDK:UserHistBundle]", String.format("deleteSearchHistory enqueued %s", queriesToDelete));
                }
            }

        }
        // When nothing was queued, the returned time is simply the current time.
        return deleteTime;
    }

    // Подготовить очередную пачку для миграции
    public final UnixtimeSparseArray<String> getNextQueriesToAdd() {
        // Returned as null when there is nothing to send.
        UnixtimeSparseArray<String> toAdd = null;
        if (hasQueriesToAdd()) {
            synchronized (lock) {
                long latestTimeOnDevice = -1;
                if (history.size() != 0) {
                    latestTimeOnDevice = history.lastKey();
                }
                // `if` нужен для случаев, когда в adds нет, но в /bundle item есть
                if (latestTimeOnDevice > lastSuccessMigrationTime) {
                    // -1 means nothing is confirmed yet, so the whole history is copied into the
                    // batch.
                    if (lastSuccessMigrationTime == -1) {
                        toAdd = new UnixtimeSparseArray<>(history);
                    } else {
                        toAdd = history.subArrayAfter(lastSuccessMigrationTime);
                    }
                    // Records the newest key in the batch; finishMigration promotes it to
                    // lastSuccessMigrationTime.
                    lastBundleTimeStartedMigrate = latestTimeOnDevice;
                }

                if (!queriesToAdd.isEmpty()) {
                    if (toAdd == null) {
                        toAdd = new UnixtimeSparseArray<>();
                    }
                    // Explicit pairs are added to the same batch under their own keys.
                    for (Pair<Long, String> pair : queriesToAdd) {
                        toAdd.put(pair.first, pair.second);
                    }
                    // E.g. three pairs queued give index 2, so finishMigration removes exactly
                    // those three.
                    lastToAddIndexStartedMigrate = queriesToAdd.size() - 1;
                }
            }
        }
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:UserHistBundle]", "getNextQueriesToAdd: '" + toAdd + "' this: " + this);
        }
        return toAdd;
    }

    public final UnixtimeSparseArray<String> getNextQueriesToDelete() {
        UnixtimeSparseArray<String> toDelete = null;
        synchronized (lock) {
            if (queriesToDelete.size() != 0) {
                // Marks the newest key handed out; deletes queued later get larger keys from
                // deleteSearchHistory and stay after finishMigration.
                lastDeleteKeyStartedMigrate = queriesToDelete.lastKey();
                toDelete = queriesToDelete.subArrayFrom(0);
            }
        }
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:UserHistBundle]", "getNextQueriesToDelete: '" + toDelete + "' this: " + this);
        }
        return toDelete;
    }

    public final boolean isIdle() {
        synchronized (lock) {
            // Idle only with no deletes queued, no delete-all pending and nothing to add; the
            // nested lock taken by hasQueriesToAdd is reentrant.
            return (queriesToDelete.size() == 0 && deleteAllTimestamp == -1) && !hasQueriesToAdd();
        }
    }

    public final void finishMigration() {
        synchronized (lock) {
            // With no add batch started, this falls back to the newest history key, if any.
            if (lastBundleTimeStartedMigrate != -1) {
                lastSuccessMigrationTime = lastBundleTimeStartedMigrate;
            } else if (history.size() != 0) {
                lastSuccessMigrationTime = history.lastKey();
            }
            lastBundleTimeStartedMigrate = -1;
            final int queriesSize = queriesToAdd.size();
            // E.g. with index 2 sent and five pairs now queued, pairs 3 and 4 are kept; if no
            // later pairs arrived, the list is simply cleared.
            if (lastToAddIndexStartedMigrate > -1) {
                if (lastToAddIndexStartedMigrate < queriesSize - 1) {
                    queriesToAdd.retainAll(queriesToAdd.subList(
                            lastToAddIndexStartedMigrate + 1, queriesSize));
                } else {
                    queriesToAdd.clear();
                }
                lastToAddIndexStartedMigrate = -1;
            }

            if (lastDeleteKeyStartedMigrate > -1) {
                // When deletes were queued after the batch, only keys up to the batch's last one
                // are removed; e.g. keys 10, 20, 30 with marker 20 give toWhere 1, so indices 1
                // and 0 go and 30 remains.
                if (queriesToDelete.lastKey() > lastDeleteKeyStartedMigrate) {
                    int toWhere = queriesToDelete.indexOfKey(lastDeleteKeyStartedMigrate);
                    int lastIndex = Math.min(toWhere, queriesToDelete.size() - 1);
                    // remove entries 0..toWhere from the end, so the indices stay valid
                    for (int index = lastIndex; index >= 0; index--) {
                        queriesToDelete.removeAt(index);
                    }
                } else {
                    queriesToDelete.clear();
                }
                lastDeleteKeyStartedMigrate = -1;
            }
            if(DebugFlags.isEnabled()) {
                Log.debug("[SSDK:UserHistBundle]", "migrationFinished " + this);
            }
        }
    }

    /** Forgets the whole history, with the queues and markers. */
    public final void clear() {
        synchronized (lock) {
            // clearState then resets the markers, timestamps and both queues.
            history.clear();
        }
        clearState();
    }

    /** Forgets the history entries stamped at or before the time. */
    public final void clearUntil(final long unixtime) {
        synchronized (lock) {
            // Removes from index 0 while keys are at or below the time; e.g. keys 5, 9, 12 with
            // time 9 leave 12. Queues and markers are not touched.
            while (history.size() > 0 && history.keyAt(0) <= unixtime) {
                history.removeAt(0);
            }
        }
    }

    public final void clearState() {
        // Resets markers, timestamps and both queues but keeps history, latestPullingTimestamps
        // and migrationStrategy, so the next getNextQueriesToAdd sends the whole history again.
        lastSuccessSyncTime = -1;
        lastSuccessMigrationTime = -1;
        lastBundleTimeStartedMigrate = -1;
        lastToAddIndexStartedMigrate = -1;
        lastDeleteKeyStartedMigrate = -1;
        deleteAllTimestamp = -1;

        queriesToAdd.clear();
        queriesToDelete.clear();
    }

    public UserHistoryBundle() {
        throw null;
    }

    public final void addQueryToDelete(long unixtime, String query) {
        // Stores at exactly the given key, without the bumping deleteSearchHistory applies to keep
        // keys increasing.
        queriesToDelete.put(unixtime, query);
    }

    public final long getLastSuccessMigrationTime() {
        return lastSuccessMigrationTime;
    }

    public final long getLastSuccessSyncTime() {
        return lastSuccessSyncTime;
    }

    public final Map<UserIdentity, Long> getLatestPullingTimestamps() {
        return latestPullingTimestamps;
    }

    public final int getMigrationStrategy() {
        return migrationStrategy;
    }

    public final List<Pair<Long, String>> getQueriesToAdd() {
        // Returns the bundle's own list, so changes through it change the pending queue.
        return queriesToAdd;
    }

    public final UnixtimeSparseArray<String> getQueriesToDelete() {
        // Returns the live delete queue, not a separate copy.
        return queriesToDelete;
    }

    public final UnixtimeSparseArray<String> getHistory() {
        // Returns the live history array that addQuery and the clear methods modify.
        return history;
    }

    public final long getDeleteAllTimestamp() {
        return deleteAllTimestamp;
    }

    public final boolean isSyncedRecently() {
        long currentTime = TimeHelper.now();
        // True when the last successful sync is within 60 of now, in TimeHelper.now() units and in
        // either direction.
        return Math.abs(currentTime - lastSuccessSyncTime) <= 60;
    }

    @Override
    public final String toString() {
        synchronized (lock) {
            return "UserHistoryBundle" +
                    "{\n" +
                    "mTimestampToDeleteAll=" + deleteAllTimestamp + "\n" +
                    ", mMigrationStrategy=" + migrationStrategy + "\n" +
                    ", mQueriesToDelete=" + queriesToDelete + "\n" +
                    ", mQueriesToAdd=" + queriesToAdd + "\n" +
                    ", mLastSuccessMigrationTime=" + lastSuccessMigrationTime + "\n" +
                    ", mLastSuccessSyncTime=" + lastSuccessSyncTime + "\n" +
                    ", mLastBundleTimeStartedMigrate=" + lastBundleTimeStartedMigrate + "\n" +
                    ", mLastToAddIndexStartedMigrate=" + lastToAddIndexStartedMigrate + "\n" +
                    ", mLastDeleteKeyStartedMigrate=" + lastDeleteKeyStartedMigrate + "\n" +
                    ", mLatestPullingTimestamps=" + latestPullingTimestamps + "\n" +
                    ", mHistory=" + history + "\n" +
                    "}\n";
        }
    }

    public UserHistoryBundle(UnixtimeSparseArray<String> history,
                             UnixtimeSparseArray<String> queriesToDelete,
                             ArrayList<Pair<Long, String>> queriesToAdd,
                             Map<UserIdentity, Long> latestPullingTimestamps,
                             long timestampToDeleteAll,
                             long lastSuccessMigrationTime,
                             long lastSuccessSyncTime,
                             int maxSize,
                             int migrationStrategy) {
        // Keeps the passed collections themselves rather than copies, while the in-flight markers
        // start at -1.
        this.history = history;
        this.queriesToDelete = queriesToDelete;
        this.queriesToAdd = queriesToAdd;
        this.deleteAllTimestamp = timestampToDeleteAll;
        this.lastSuccessMigrationTime = lastSuccessMigrationTime;
        this.lastSuccessSyncTime = lastSuccessSyncTime;
        this.maxSize = maxSize;
        this.latestPullingTimestamps = latestPullingTimestamps;
        this.migrationStrategy = migrationStrategy;
    }

    public final void clearDeleteAllTimestamp() {
        // Once cleared, isIdle can report idle as soon as the queues are empty.
        this.deleteAllTimestamp = -1;
    }

    public final void updateSyncTime(boolean success) {
        // A failure resets the time to -1, so isSyncedRecently then compares against -1.
        this.lastSuccessSyncTime = success ? TimeHelper.now() : -1;
    }

    public final void setLastSuccessMigrationTime(long lastSuccessMigrationTime) {
        this.lastSuccessMigrationTime = lastSuccessMigrationTime;
    }

    public final boolean isMigrationComplete() {
        synchronized (lock) {
            return lastBundleTimeStartedMigrate == -1
                    && lastDeleteKeyStartedMigrate == -1
                    && lastToAddIndexStartedMigrate == -1
                    && !isIdle();
        }
    }

    public final boolean setMigrationStrategy(int migrationStrategy, boolean force) {
        synchronized (lock) {
            // A changed or forced strategy wipes the sync state through clearState but keeps
            // history, so the next batch sends everything; the return value tells whether this
            // happened.
            if (force || migrationStrategy != this.migrationStrategy) {
                this.migrationStrategy = migrationStrategy;
                clearState();
                return true;
            }
        }
        return false;
    }
}
