/*
 * Moves search-history entries between user identities in a file-backed store, so that a user with
 * a uid also gets queries recorded under identities without one. pullHistory is the entry point.
 * It first moves the anonymous UserIdentity.EMPTY user's history into the user and deletes that
 * user. Then mergeFromOtherUsers copies newer entries from each known identity without a uid
 * through copyHistory, which calls mergeHistory to append entries. The three instance methods all
 * lock on the historyStorage object; Java monitors are reentrant, so their nested calls do not
 * deadlock.
 */
package com.yandex.suggest.history.repository;

import android.util.LongSparseArray;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.helpers.UserIdentityComparator;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.history.storage.FileHistoryStorage;
import com.yandex.suggest.history.storage.HistoryStorage;
import com.yandex.suggest.history.storage.PullingMetaStorage;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import java.util.Map;

public class HistoryPuller {

    private static final String LOG_TAG = "[SSDK:HistoryPuller]";

    private final HistoryStorage historyStorage;

    private final PullingMetaStorage pullingMetaStorage;

    private final HistoryPullingAcceptor pullingAcceptor;

    /**
     * Both storages arrive as FileHistoryStorage and the fields are final and set only here, so
     * the casts back to FileHistoryStorage in every method cannot fail.
     */
    public HistoryPuller(final FileHistoryStorage historyStorage,
                         final FileHistoryStorage pullingMetaStorage,
                         final SimpleHistoryPullingAcceptor pullingAcceptor) {
        this.historyStorage = historyStorage;
        this.pullingMetaStorage = pullingMetaStorage;
        this.pullingAcceptor = pullingAcceptor;
    }

    /**
     * Appends the old user's entries newer than fromTimestamp to the new user's bundle, saves that
     * bundle under newUser, optionally removes oldUser, and returns the saved bundle. It returns
     * null and changes nothing when the identities compare equal or either one is unknown to the
     * meta storage; callers read null as "nothing copied". With fromTimestamp -1, every entry with
     * a timestamp of zero or more is copied.
     */
    public final UserHistoryBundle copyHistory(final UserIdentity oldUser,
                                               final UserIdentity newUser,
                                               final long fromTimestamp,
                                               final boolean removeOldUser) throws StorageException {
        synchronized (historyStorage) {
            final int compareResult = UserIdentityComparator.compareIdentities(oldUser, newUser);
            if (compareResult == 0) {
                Log.debug(LOG_TAG, "PULLER: The same identity. Don't need copy.");
                return null;
            }

            // проверим, есть ли старый пользователь. Если нет - ничего не делаем
            if (!((FileHistoryStorage) pullingMetaStorage).isUserKnown(oldUser)) {
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug(LOG_TAG, "PULLER: Not found old user: " + oldUser);
                }
                return null;
            }

            // если нет нового пользователя - ничего не делаем
            if (!((FileHistoryStorage) pullingMetaStorage).isUserKnown(newUser)) {
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug(LOG_TAG, "PULLER: Not found new user: " + newUser);
                }
                return null;
            }

            // переносим историю с мержем со старыми данными в новый бандл
            final UserHistoryBundle oldHistoryBundle = ((FileHistoryStorage) historyStorage).getUserHistoryBundle(oldUser);
            final UserHistoryBundle newHistoryBundle = ((FileHistoryStorage) historyStorage).getUserHistoryBundle(newUser);
            mergeHistory(oldHistoryBundle, newHistoryBundle, fromTimestamp);

            // сохраняем новый бандл в хранилище
            ((FileHistoryStorage) historyStorage).updateUserHistory(newUser, newHistoryBundle);

            if (removeOldUser) {
                // удаляем из хранилища старого пользователя
                ((FileHistoryStorage) historyStorage).removeUser(oldUser);
            }

            // возвращаем новый бандл с историей
            return newHistoryBundle;
        }
    }

    /**
     * Returns the user's history after folding in other identities' data. savedHistory is read
     * before any copy and is used only when the copy from EMPTY returns null; otherwise the
     * freshly merged bundle replaces it.
     */
    public final UserHistoryBundle pullHistory(final UserIdentity user) throws StorageException {
        synchronized (historyStorage) {
            final UserHistoryBundle savedHistory = ((FileHistoryStorage) historyStorage).getUserHistoryBundle(user);

            // пытаемся перенести данные с нулевого пользователя
            final UserHistoryBundle nullUserCopied = copyHistory(UserIdentity.EMPTY, user, -1, true);
            // в зависимости от результата, выбираем с какой версией работать дальше
            final UserHistoryBundle processing = nullUserCopied != null ? nullUserCopied : savedHistory;

            // сливаем данные с другими юзерами
            return mergeFromOtherUsers(user, processing);
        }
    }

    /**
     * Pulls history into user from each identity in the meta storage that has no uid, and only
     * when user itself has a uid; if user has no uid, nothing is copied. For each source identity,
     * the user's bundle keeps the newest source timestamp already pulled, and each pass copies
     * only entries after that mark. Example: a recorded mark of 500 and a source whose newest
     * entry is 800 moves the mark to 800 and copies entries above 500; if the source's newest
     * entry is still 500, the source is skipped.
     */
    private UserHistoryBundle mergeFromOtherUsers(final UserIdentity user,
                                                  final UserHistoryBundle userHistoryBundle) throws StorageException {
        final Map<UserIdentity, Long> latestUpdates = userHistoryBundle.getLatestPullingTimestamps();
        synchronized (historyStorage) {
            if (DebugFlags.isLoggingEnabled()) {
                Log.debug(LOG_TAG, "PULLER: History for " + user + " was " + userHistoryBundle);
            }

            boolean somethingWasChanged = false;
            UserHistoryBundle result = userHistoryBundle;
            // Each successful copyHistory reads the user's bundle back from storage after the
            // previous copy saved it, so entries from several sources build up, and result ends as
            // the last bundle returned.
            for (final UserIdentity otherUser : ((FileHistoryStorage) pullingMetaStorage).getUserIdentities()) {
                final Long lastUpdateTime = latestUpdates.get(otherUser);
                // Переносим только от пользователя без uid к пользователю с uid
                final boolean processable = otherUser.uid == null && user.uid != null;
                if (!processable) {
                    continue;
                }

                final long otherUserLastChange =
                        ((FileHistoryStorage) historyStorage).getUserHistoryBundle(otherUser).getHistory().getLatestTimestamp();
                // Если с того момента пользователь не менялся отбрасываем
                if (lastUpdateTime != null && otherUserLastChange <= lastUpdateTime) {
                    continue;
                }

                // Обновляем время изменения для актуального пользователя
                latestUpdates.put(otherUser, otherUserLastChange);
                final long from = lastUpdateTime != null ? lastUpdateTime : -1;

                // Перенос данных
                final UserHistoryBundle resultHistory = copyHistory(otherUser, user, from, false);
                if (resultHistory != null) {
                    if (DebugFlags.isLoggingEnabled()) {
                        Log.debug(LOG_TAG, "PULLER: History was pulled from " + otherUser);
                    }

                    result = resultHistory;
                    somethingWasChanged = true;
                }
            }

            // result may be a different object from the input bundle, so the marks gathered in
            // latestUpdates are put onto it and it is saved again; copyHistory already saved the
            // merged queries, and this save writes the bundle carrying the updated marks.
            if (somethingWasChanged) {
                result.getLatestPullingTimestamps().putAll(latestUpdates);
                ((FileHistoryStorage) historyStorage).updateUserHistory(user, result);
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug(LOG_TAG, "PULLER: History was pulled to " + user + " with " + result);
                }
            }

            return result;
        }
    }

    /**
     * Walks the old history from its last index down. LongSparseArray keeps its keys sorted
     * ascending, so the walk goes newest to oldest and can stop at the first entry at or before
     * fromTimestamp. Example: keys 100, 200 and 300 with fromTimestamp 200 copy only 300.
     */
    static void mergeHistory(final UserHistoryBundle oldHistory,
                             final UserHistoryBundle newHistory,
                             final long fromTimestamp) {
        final LongSparseArray<String> oldQueries = oldHistory.getHistory();
        for (int i = oldQueries.size(); --i >= 0; ) {
            final long queryTimestamp = oldQueries.keyAt(i);

            if (queryTimestamp <= fromTimestamp) {
                break;
            }

            newHistory.addQuery(queryTimestamp, oldQueries.valueAt(i));
        }

        if (DebugFlags.isLoggingEnabled()) {
            Log.debug(LOG_TAG, "PULLER: Merged history: " + newHistory);
        }
    }
}
