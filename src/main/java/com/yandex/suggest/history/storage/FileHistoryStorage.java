/*
 * Stores each user's search history as plain files under the app files directory in
 * "ssdk_history", with a "users" JSON file that maps each identity to a numbered subdirectory.
 * Each user directory holds a "config" JSON file plus the "bundle", "queries_to_delete",
 * "queries_to_add" and "latest_pulling_timestamps" files. Public operations get a user's
 * UserHistoryBundle from a one-entry cache or from disk, change it, and then either rewrite every
 * file or append one line. initIfNeeded lazily loads the user map, or on first run imports from
 * LocalHistory. The static fileLock serialises file access, while historyLock guards only the
 * cached entry.
 */
package com.yandex.suggest.history.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.analitics.SuggestEventReporter;
import com.yandex.suggest.helpers.StreamHelper;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.helpers.UnixtimeSparseArray;
import com.yandex.suggest.helpers.UserIdentityChecker;
import com.yandex.suggest.helpers.UserIdentityComparator;
import com.yandex.suggest.history.DefaultHistoryBuilder;
import com.yandex.suggest.history.LocalHistory;
import com.yandex.suggest.history.StorageException;
import com.yandex.suggest.history.model.UserHistoryBundle;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the history store and the holder of per-user migration and pulling metadata,
 * keeping all of it in one directory per user.
 */
public class FileHistoryStorage implements
        HistoryStorage, PullingMetaStorage, MigrationMetaStorage {
    private static final String TAG = "[SSDK:FileMigrStorage]";

    /**
     * Static, so every instance in the process shares it and file reads and writes are serialised
     * even across instances; it also guards changes to userDirs together with the users file.
     */
    private static final Object fileLock = new Object();

    /**
     * Directory id given to every identity that fails UserIdentityChecker.isValid, and the start
     * value of dirCounter, so the first valid user gets directory 1.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * In-memory copy of the users file, mapping identity to directory id; its keys are compared
     * with UserIdentityComparator, not equals. An empty map is how initIfNeeded decides it has not
     * loaded yet.
     */
    private final ConcurrentSkipListMap<UserIdentity, Integer> userDirs;
    /**
     * Last directory id handed out; initIfNeeded raises it to the largest stored id so new users
     * never reuse an existing directory number.
     */
    private final AtomicInteger dirCounter;
    private final File rootDir;
    private final File usersFile;
    private final LocalHistory localHistory;
    private final SuggestEventReporter eventReporter;
    /**
     * Built once with the construction time; readUserHistoryInternal uses it to repair timestamps
     * in loaded bundles.
     */
    private final HistoryFixerBaseTimestamps timestampFixer;
    /**
     * Migration strategy applied in readUserHistoryInternal through setMigrationStrategy, so a
     * change made by setStrategy only affects histories read from disk afterwards, not the cached
     * one.
     */
    private int strategy = 1;

    /**
     * Guards only reads and swaps of cachedHistory; file I/O happens under fileLock instead.
     */
    private final Object historyLock = new Object();
    /**
     * Holds at most one user's history. Switching users replaces it, so alternating between two
     * identities rereads disk each time.
     */
    private volatile UserHistory cachedHistory;

    /**
     * Capacity given to every new bundle, and the limit that readUserHistoryInternal trims stored
     * history down to.
     */
    final int maxHistorySize = 200;

    /**
     * Immutable triple that is always replaced as a whole, so a reader under historyLock never
     * sees an identity paired with another user's bundle; the bundle object inside is still
     * mutable.
     */
    private static class UserHistory {
        final UserIdentity identity;
        final UserHistoryBundle bundle;
        final File file;

        UserHistory(final UserIdentity identity, final UserHistoryBundle bundle, final File file) {
            this.identity = identity;
            this.bundle = bundle;
            this.file = file;
        }
    }

    /**
     * Does no disk I/O; the root directory, users file and user directories are created lazily by
     * initIfNeeded and allocateUserDir.
     */
    public FileHistoryStorage(@NonNull final Context context,
                              @Nullable final LocalHistory localHistory) {
        final File filesDir = context.getFilesDir();
        dirCounter = new AtomicInteger(DEFAULT_VALUE);

        rootDir = new File(filesDir, "ssdk_history");
        usersFile = new File(rootDir, "users");

        userDirs = new ConcurrentSkipListMap<>(UserIdentityComparator.INSTANCE);

        this.localHistory = localHistory;

        eventReporter = new SuggestEventReporter();
        final HistoryFixerFactoryDefault historyFixerFactoryDefault = new HistoryFixerFactoryDefault();
        timestampFixer = historyFixerFactoryDefault.create(eventReporter, TimeHelper.now());
    }

    /**
     * A cache hit returns the cached bundle object itself. On a miss the disk read runs outside
     * historyLock so other lookups are not blocked, then the result replaces whatever user was
     * cached before.
     */
    @Override
    @Nullable
    public final UserHistoryBundle getUserHistoryBundle(@NonNull final UserIdentity identity)
            throws StorageException {
        synchronized (historyLock) {
            final UserHistory userHistory = cachedHistory;
            if (userHistory != null && UserIdentityComparator.compareIdentities(identity, userHistory.identity) == 0) {
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "getUserHistoryBundle: OLD: " + identity + " : " + userHistory.bundle);
                }
                return userHistory.bundle;
            }
        }

        if (DebugFlags.isEnabled()) {
            Log.debug(TAG, "Reading userHistory for " + identity);
        }
        // readUserHistory checks the cache again, so a concurrent load that finished in the
        // meantime is reused instead of reading disk.
        final Pair<UserHistoryBundle, File> userHistory = readUserHistory(identity);
        synchronized (historyLock) {
            cachedHistory = new UserHistory(identity, userHistory.first, userHistory.second);
            if (DebugFlags.isEnabled()) {
                Log.debug(TAG, "getUserHistoryBundle: NEW: " + identity + " : " + cachedHistory.bundle);
            }
        }

        return userHistory.first;
    }

    /**
     * Overwrites all of the user's files with the given bundle. A null bundle becomes an empty one
     * of capacity 200, which deletes the bundle, queue and pulling files and rewrites config with
     * the new bundle's values.
     */
    @Override
    public final void updateUserHistory(@NonNull final UserIdentity identity,
                                        @Nullable final UserHistoryBundle bundle) throws StorageException {
        initIfNeeded();

        // For an unknown identity this allocates a directory and persists the users file before
        // the history is written.
        final Pair<Integer, File> userDirInfo = getUserDirInfo(identity);
        final File userDir = userDirInfo.second;

        final UserHistoryBundle actualizedBundle = bundle != null ? bundle :
                new UserHistoryBundle(maxHistorySize);
        if (DebugFlags.isEnabled()) {
            Log.debug(TAG, String.format("Actualize user history for user '%s' \n '%s'",
                    identity, actualizedBundle));
        }
        writeUserHistory(userDir, actualizedBundle);

        // The cache is refreshed only if it already holds this identity; the stored directory file
        // is kept from the old entry.
        synchronized (historyLock) {
            final UserHistory userHistory = cachedHistory;
            if (userHistory != null && UserIdentityComparator.compareIdentities(identity, userHistory.identity) == 0) {
                cachedHistory = new UserHistory(identity, actualizedBundle, userHistory.file);
            }
        }
    }

    /**
     * Clears entries up to the timestamp and also empties both pending queues before rewriting all
     * files. Because readUserHistory may return the cached bundle, the change is visible in the
     * cache at once.
     */
    @Override
    public final void clearHistoryUntil(@NonNull final UserIdentity identity, final long timestamp)
            throws StorageException {
        synchronized (fileLock) {
            final Pair<UserHistoryBundle, File> userHistoryFileInfo = readUserHistory(identity);

            UserHistoryBundle userHistoryBundle = userHistoryFileInfo.first;
            userHistoryBundle.clearUntil(timestamp);

            userHistoryBundle.getQueriesToAdd().clear();
            userHistoryBundle.getQueriesToDelete().clear();
            writeUserHistory(userHistoryFileInfo.second, userHistoryBundle);
        }
    }

    /**
     * Appends one line when the new query lands at the last index, and rewrites everything
     * otherwise. Example: keys 100 and 200 and a new query at 300 give index 2 of size 3, so one
     * line is appended; at 150 the index is 1, so all files are rewritten.
     */
    @Override
    public final void addHistoryItem(@NonNull final UserIdentity identity,
                                     @NonNull final String query, final long timestamp) throws StorageException {
        synchronized (fileLock) {
            final Pair<UserHistoryBundle, File> userHistoryFileInfo =
                    readUserHistory(identity);
            UserHistoryBundle historyBundle = userHistoryFileInfo.first;

            final UnixtimeSparseArray<String> oldBundle = historyBundle.getHistory();
            final int oldSize = historyBundle.getHistory().size();

            // A query at a timestamp that is absent, or that holds a different string, is added.
            // The same query at the same timestamp changes nothing, leaves the size equal and goes
            // to the rewrite branch.
            int index = oldBundle.indexOfKey(timestamp);
            if (index == -1 || !query.equals(oldBundle.valueAt(index))) {
                Log.debug(TAG, "Modify bundle in add");
                historyBundle.addQuery(timestamp, query);
                // Looked up again because addQuery may shift indices, for example when it evicts
                // an old entry at capacity.
                index = oldBundle.indexOfKey(timestamp);
            }

            final int newSize = oldBundle.size();
            // The size must have grown. If addQuery evicted an entry to stay at capacity, the
            // on-disk file would also need that entry removed, so only a rewrite is correct.
            if (oldSize < newSize && index == newSize - 1) {
                appendQueryToFile(userHistoryFileInfo.second, query, timestamp, "bundle");
                // Entries whose timestamp is not newer than the last successful migration mark are
                // also appended to queries_to_add on disk.
                if (timestamp <= userHistoryFileInfo.first.getLastSuccessMigrationTime()) {
                    appendQueryToFile(userHistoryFileInfo.second, query, timestamp, "queries_to_add");
                }
            } else {
                writeUserHistory(userHistoryFileInfo.second, historyBundle);
            }
        }
    }

    /**
     * Removes the entry at the index indexOfValue finds for the query, whatever its stored
     * timestamp, then decides whether to queue a remote delete under the passed timestamp.
     * Example: with a migration mark of 500, a stored key of 400 is queued and a stored key of 600
     * is only removed locally.
     */
    @Override
    public final void deleteHistoryItem(@NonNull final UserIdentity identity,
                                        @NonNull final String query,
                                        final long timestamp,
                                        final boolean toRemoteHistory) throws StorageException {
        synchronized (fileLock) {
            final Pair<UserHistoryBundle, File> userHistoryFileInfo =
                    readUserHistory(identity);

            final UserHistoryBundle bundle = userHistoryFileInfo.first;
            final UnixtimeSparseArray<String> bundleRef = bundle.getHistory();
            final int removeIndex = bundleRef.indexOfValue(query);

            // Stays -1 when the query is not found locally; that case still queues a remote delete
            // if toRemoteHistory is set.
            long possibleKnownOnServerTs = -1;

            if (removeIndex > -1) {
                possibleKnownOnServerTs = bundleRef.keyAt(removeIndex);
                Log.debug(TAG, "Modify bundle in delete");
                bundleRef.removeAt(removeIndex);
            }

            if (toRemoteHistory &&
                    (possibleKnownOnServerTs == -1 || bundle.getLastSuccessMigrationTime() >= possibleKnownOnServerTs)) {
                Log.debug(TAG, "Enqueue to delete");
                bundle.addQueryToDelete(timestamp, query);
            }

            writeUserHistory(userHistoryFileInfo.second, bundle);
        }
    }

    /**
     * getUserDirInfo may allocate and persist a directory for an unknown identity just before it
     * is deleted. The cache is cleared first so later reads cannot return the removed user's
     * bundle; a failed recursive delete is only logged.
     */
    @Override
    public final void removeUser(@NonNull final UserIdentity identity) throws StorageException {
        initIfNeeded();
        final Pair<Integer, File> userDirInfo = getUserDirInfo(identity);
        synchronized (historyLock) {
            final UserHistory userHistory = cachedHistory;
            if (userHistory != null && UserIdentityComparator.compareIdentities(identity, userHistory.identity) == 0) {
                cachedHistory = null;
            }
        }

        synchronized (fileLock) {
            // The map entry is removed before the users file is rewritten, so the file no longer
            // lists the identity even if deleting the directory fails.
            userDirs.remove(identity);
            writeUserIdentities(usersFile, userDirs);
            final boolean deleted = StreamHelper.deleteRecursively(userDirInfo.second);
            if (DebugFlags.isEnabled()) {
                Log.debug(TAG, "UserIdentity " + identity + " has been deleted: " + deleted);
            }
        }
    }

    /**
     * Reads the users file on every call instead of using userDirs, so it reflects disk even
     * before initIfNeeded. It returns an empty set when the file is missing and throws
     * StorageException on malformed JSON.
     */
    @Override
    public final Set<UserIdentity> getUserIdentities() throws StorageException {
        return readUserIdentities(usersFile).keySet();
    }

    @Override
    public final int getMaxHistorySize() {
        return maxHistorySize;
    }

    /**
     * What clear() resets is decided by UserHistoryBundle; every file is then rewritten from the
     * cleared bundle.
     */
    @Override
    public final void deleteSearchHistory(@NonNull final UserIdentity identity) throws StorageException {
        synchronized (fileLock) {

            final Pair<UserHistoryBundle, File> userHistoryFileInfo =
                    readUserHistory(identity);
            final UserHistoryBundle bundle = userHistoryFileInfo.first;
            bundle.clear();
            writeUserHistory(userHistoryFileInfo.second, bundle);
        }
    }

    @Override
    public final boolean rootDirExists() {
        synchronized (fileLock) {
            return rootDir.exists();
        }
    }

    public final void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * Checks only the in-memory map, so it returns false for every user until initIfNeeded has
     * loaded the users file.
     */
    @Override
    public final boolean isUserKnown(@NonNull final UserIdentity identity) {
        synchronized (fileLock) {
            return userDirs.get(identity) != null;
        }
    }

    /**
     * Runs its body only while userDirs is empty. It does nothing more once a user is known, and
     * tries again on each call if the users file lists nobody.
     */
    final void initIfNeeded() throws StorageException {
        synchronized (fileLock) {
            if (userDirs.size() != 0) {
                return;
            }

            createRootDir();
            // The import from LocalHistory happens only when no users file exists yet, which is
            // the first run of this storage.
            if (!usersFile.exists() && localHistory != null) {
                final DefaultHistoryBuilder historyBuilder = new DefaultHistoryBuilder(
                        maxHistorySize);
                localHistory.fillHistory(historyBuilder);
                Map<UserIdentity, DefaultHistoryBuilder.UserHistoryBuilderImpl>
                        history = historyBuilder.getHistories();
                for (Map.Entry<UserIdentity, DefaultHistoryBuilder.UserHistoryBuilderImpl>
                        entry : history.entrySet()) {
                    final UserIdentity identity = entry.getKey();
                    final UserHistoryBundle userHistory = entry.getValue().build();
                    // allocateUserDir adds each imported identity to userDirs, which is what lets
                    // the single writeUserIdentities call below persist all of them.
                    final Pair<Integer, File> userDirInfo = allocateUserDir(identity);
                    writeUserHistory(userDirInfo.second, userHistory);
                    // Notified once per imported user, then once with null after the users file is
                    // written.
                    localHistory.onUserChanged(identity);
                }

                // Обновляем usersFile для всех перенесенных элементов
                writeUserIdentities(usersFile, userDirs);
                localHistory.onUserChanged(null);
            } else if (usersFile.exists()) {
                final ConcurrentSkipListMap<UserIdentity, Integer> userIdentities =
                        readUserIdentities(usersFile);
                if (userIdentities.size() > 0) {
                    // Example: stored ids 0, 1 and 3 set the counter to 3, so the next valid user
                    // gets directory 4.
                    dirCounter.set(Collections.max(userIdentities.values()));
                    userDirs.putAll(userIdentities);
                }
            }
        }
    }

    /**
     * Receives one parsed line at a time: the timestamp and the query text.
     */
    interface Consumer {
        void accept(Long ts, String item);
    }

    /**
     * Expects lines of the form "timestamp TAB query" and skips empty lines. A line whose
     * timestamp does not parse or that lacks a tab is reported and skipped while the rest are
     * still read. A missing file yields no callbacks.
     */
    private void readHistoryLines(final File file, final boolean encodedHistory, final Consumer consumer)
            throws IOException {
        synchronized (fileLock) {
            BufferedReader reader = null;
            try {
                if (file.exists()) {
                    reader = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0) {
                            final String[] splitedLine = line.split("\t");
                            try {
                                // Uri.decode is applied only when the user's config says the
                                // history is encoded; this class itself always writes raw text and
                                // sets that flag to false.
                                consumer.accept(Long.valueOf(splitedLine[0]), encodedHistory ? Uri.decode(splitedLine[1]) : splitedLine[1]);
                            } catch (Exception ex) {
                                if (eventReporter != null) {
                                    eventReporter.reportError("HISTORY_READ_ERROR", new RuntimeException(String.format("Error in reading user history for add item str: %s", line), ex));
                                }
                            }
                        }
                    }
                }
            } finally {
                StreamHelper.closeQuietly(reader);
            }
        }
    }

    /**
     * Keeps every line in file order in a list, so repeated timestamps survive, unlike the keyed
     * arrays used for the other files.
     */
    private ArrayList<Pair<Long, String>> readQueryList(
            final File file, final boolean encodedHistory) throws IOException
    {
        final ArrayList<Pair<Long, String>> queries = new ArrayList<>();

        final Consumer consumer = new ListConsumer(queries);
        readHistoryLines(file, encodedHistory, consumer);

        return queries;
    }

    /**
     * An empty list deletes the file instead of leaving an empty one, and an undeletable file is
     * reported and thrown. Otherwise the file is truncated and rewritten in list order.
     */
    private void writeQueryList(final File file, final List<Pair<Long, String>> queries)
            throws IOException, StorageException {
        synchronized (fileLock) {
            if (DebugFlags.isEnabled()) {
                Log.debug(TAG, "save list to file " + file + " " + queries);
            }

            if (queries.size() == 0) {
                if (!file.exists() || file.delete()) {
                    return;
                }

                final StorageException e = new StorageException("File can not be deleted: " + file);
                eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                throw e;
            }

            BufferedWriter writer = null;

            try {
                writer = new BufferedWriter(new FileWriter(file));

                for (Pair<Long, String> query : queries) {
                    writeHistoryLine(writer, query.second, query.first);
                }
            } finally {
                StreamHelper.closeQuietly(writer);
            }
        }
    }

    /**
     * Writes the query without encoding, which matches the "encoded_history" false flag in the
     * config written by writeUserConfig.
     */
    private void writeHistoryLine(
            final BufferedWriter writer, final String str, final Long unixtime)
            throws IOException
    {
        writer.append(String.valueOf(unixtime));
        writer.append("\t");
        writer.append(str);
        writer.newLine();
    }

    /**
     * Same contract as writeQueryList: an empty array deletes the file and a non-empty one is
     * rewritten in index order, one line per entry.
     */
    private void writeBundleToFile(final File bundleFile,
                                   final UnixtimeSparseArray<String> bundle)
            throws IOException, StorageException {
        synchronized (fileLock) {
            if (bundle.size() == 0) {
                if (!bundleFile.exists() || bundleFile.delete()) {
                    return;
                }

                final StorageException e = new StorageException("File can not be deleted: " + bundleFile);
                eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                throw e;
            }

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(bundleFile));
                for (int i = 0, size = bundle.size(); i < size; i++) {
                    writeHistoryLine(writer, bundle.valueAt(i), bundle.keyAt(i));
                }
                writer.flush();
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "Bundle is saved to file: '" + bundleFile + "': '" + bundle + "'");
                }
            } finally {
                StreamHelper.closeQuietly(writer);
            }
        }
    }

    /**
     * An empty map deletes the file. Otherwise the map is written as a JSON array of objects with
     * "timestamp" plus "uuid" and "uid" when non-empty. The JSON is built outside fileLock and
     * only the file write takes the lock; any failure becomes a reported StorageException.
     */
    private void writePullingTimestamps(final File pullingTimestampsFile,
                                        final Map<UserIdentity, Long> pullingTimestamps)
            throws StorageException {
        if (pullingTimestamps.size() == 0) {
            synchronized (fileLock) {
                if (pullingTimestampsFile.exists()) {
                    if (!pullingTimestampsFile.delete()) {
                        final StorageException e = new StorageException("File can not be deleted: " + pullingTimestampsFile);
                        eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                        throw e;
                    }
                } else if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "Pulling timestamps were DELETED from " + pullingTimestampsFile);
                }
            }
            return;
        }
        try {
            final JSONArray jArr = new JSONArray();
            for (Map.Entry<UserIdentity, Long> pullingTimestamp : pullingTimestamps.entrySet()) {
                final UserIdentity identity = pullingTimestamp.getKey();
                if (identity == null) {
                    continue;
                }
                final JSONObject jIdentity = new JSONObject();
                jIdentity.put("timestamp", pullingTimestamp.getValue());
                if (!TextUtils.isEmpty(identity.uuid)) {
                    jIdentity.put("uuid", identity.uuid);
                }
                if (!TextUtils.isEmpty(identity.uid)) {
                    jIdentity.put("uid", identity.uid);
                }
                jArr.put(jIdentity);
            }

            final String json = jArr.toString();
            synchronized (fileLock) {
                StreamHelper.writeFile(pullingTimestampsFile, json);
            }
            if (DebugFlags.isEnabled()) {
                Log.debug(TAG, "Timestamps of UserIdentities were saved from: '" + pullingTimestamps + "'\n" +
                        "to file: '" + pullingTimestampsFile + "'\n" +
                        "like: " + json);
            }
        } catch (Exception e) {
            final StorageException se = new StorageException("Users write error", e);
            eventReporter.reportError("HISTORY_WRITE_ERROR", se);
            throw se;
        }
    }

    /**
     * Opens the file in append mode, creating it if missing, and adds a single line, so the file's
     * other contents are not rewritten.
     */
    private void appendQueryToFile(final File userDir, final String query,
                                   final long timestamp, final String filename) throws StorageException {
        synchronized (fileLock) {
            BufferedWriter writer = null;
            final File appendFile = new File(userDir, filename);
            if (DebugFlags.isEnabled()) {
                Log.debug(TAG, "append query to file: '" + appendFile + "' with '" + query + "' (" + timestamp + ")");
            }
            try {
                writer = new BufferedWriter(new FileWriter(appendFile, true));
                writeHistoryLine(writer, query, timestamp);
                writer.flush();
            } catch (Exception e) {
                final StorageException se = new StorageException("Can't append history to file " + appendFile, e);
                eventReporter.reportError("HISTORY_WRITE_ERROR", se);
                throw se;
            } finally {
                StreamHelper.closeQuietly(writer);
            }
        }
    }

    /**
     * A missing file gives an empty map. Empty content is reported as an analytics event and then
     * fails JSON parsing, so it surfaces as a StorageException.
     */
    private Map<UserIdentity, Long> readPullingTimestamps(final File pullingTimestampsFile,
                                                          final UserIdentity identity) throws StorageException {
        synchronized (fileLock) {
            final ConcurrentSkipListMap<UserIdentity, Long> pullingTimestamps = new ConcurrentSkipListMap<>(UserIdentityComparator.INSTANCE);
            if (!pullingTimestampsFile.exists()) {
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "Pulling timestamps were NOT READ from file: '" + pullingTimestampsFile);
                }
                return pullingTimestamps;
            }
            try {
                final String json = StreamHelper.readFile(pullingTimestampsFile).trim();
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "Timestamps for UserIdentities json: '" + json + "' from file: " + pullingTimestampsFile);
                }

                if (json.isEmpty()) {
                    eventReporter.report(new HistoryReadErrorAnalyticsEvent(new RuntimeException(String.format("Empty pulling map file for %s", identity))));
                }

                final JSONArray jArr = new JSONArray(json);
                // Iterates from the last element to the first, so when two elements compare equal
                // under UserIdentityComparator, the earlier element in the array is put last and
                // wins.
                for (int i = jArr.length() - 1; i >= 0; --i) {
                    final JSONObject jIdentity = (JSONObject) jArr.get(i);
                    final Long pullingTimestamp = jIdentity.getLong("timestamp");
                    final String uuid = jIdentity.optString("uuid", null);
                    final String uid = jIdentity.optString("uid", null);
                    final UserIdentity.Builder builder = new UserIdentity.Builder();
                    builder.setUuid(uuid);
                    if (!TextUtils.isEmpty(uid)) {
                        // Only uid is stored on disk, so the identity is rebuilt with an empty
                        // token string; comparisons must therefore not depend on the token.
                        builder.setOAuthToken("", uid);
                    }
                    pullingTimestamps.put(builder.build(), pullingTimestamp);
                }
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "Timestamps for UserIdentities got: " + pullingTimestamps);
                }
            } catch (Exception e) {
                final StorageException se = new StorageException("Users read error", e);
                eventReporter.reportError("HISTORY_READ_ERROR", se);
                throw se;
            }
            return pullingTimestamps;
        }
    }

    /**
     * Called only from initIfNeeded; a directory that cannot be created is reported and thrown,
     * which stops initialisation.
     */
    private void createRootDir() throws StorageException {
        synchronized (fileLock) {
            if (!rootDirExists()) {
                final boolean created = rootDir.mkdirs();
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, String.format("Root dir (%s) creation status - %s", rootDir, created));
                }
                if (!created) {
                    final StorageException e = new StorageException("Cache storage couldn't be created " + rootDir);
                    eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                    throw e;
                }
            }
        }
    }

    /**
     * Parses the array written by writeUserIdentities into a fresh map ordered by
     * UserIdentityComparator, iterating backwards so that for duplicate identities the earliest
     * element wins. A missing file gives an empty map; any parse error becomes a reported
     * StorageException.
     */
    private ConcurrentSkipListMap<UserIdentity, Integer> readUserIdentities(final File usersFile)
            throws StorageException {
        synchronized (fileLock) {
            final ConcurrentSkipListMap<UserIdentity, Integer> userIdentities = new ConcurrentSkipListMap<>(UserIdentityComparator.INSTANCE);
            if (!usersFile.exists()) {
                return userIdentities;
            }
            try {
                final String json = StreamHelper.readFile(usersFile);
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "UserIdentities json: '" + json + "' from file: " + usersFile);
                }
                final JSONArray jArr = new JSONArray(json);
                for (int i = jArr.length() - 1; i >= 0; --i) {
                    final JSONObject jIdentity = (JSONObject) jArr.get(i);
                    final Integer fileId = jIdentity.getInt("file_id");
                    final String uuid = jIdentity.optString("uuid", null);
                    final String uid = jIdentity.optString("uid", null);
                    final UserIdentity.Builder builder = new UserIdentity.Builder();
                    builder.setUuid(uuid);
                    if (!TextUtils.isEmpty(uid)) {
                        builder.setOAuthToken("", uid);
                    }
                    userIdentities.put(builder.build(), fileId);
                }
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "UserIdentities got: " + userIdentities);
                }
            } catch (Exception e) {
                final StorageException se = new StorageException("Users read error", e);
                eventReporter.reportError("HISTORY_READ_ERROR", se);
                throw se;
            }
            return userIdentities;
        }
    }

    /**
     * Rewrites the whole file from the given map, skipping null keys. A StorageException raised
     * inside is rethrown as is, so it is not reported twice, while other failures are wrapped and
     * reported once.
     */
    private void writeUserIdentities(final File usersFile,
                                     final ConcurrentSkipListMap<UserIdentity, Integer> userIdentities)
            throws StorageException {
        synchronized (fileLock) {
            try {
                if (!usersFile.exists() && !usersFile.createNewFile()) {
                    final StorageException e = new StorageException("Users file is not created: " + usersFile);
                    eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                    throw e;
                }
                final JSONArray jArr = new JSONArray();
                for (Map.Entry<UserIdentity, Integer> userIdentity : userIdentities.entrySet()) {
                    final UserIdentity identity = userIdentity.getKey();
                    if (identity == null) {
                        continue;
                    }
                    final JSONObject jIdentity = new JSONObject();
                    jIdentity.put("file_id", userIdentity.getValue());
                    if (!TextUtils.isEmpty(identity.uuid)) {
                        jIdentity.put("uuid", identity.uuid);
                    }
                    if (!TextUtils.isEmpty(identity.uid)) {
                        jIdentity.put("uid", identity.uid);
                    }
                    jArr.put(jIdentity);
                }

                final String json = jArr.toString();
                StreamHelper.writeFile(usersFile, json);
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "UserIdentities were saved: '" + userIdentities + "'\n" +
                            "to file: '" + usersFile + "'\n" +
                            "like: " + json);
                }
            } catch (StorageException e) {
                throw e;
            } catch (Exception e) {
                final StorageException se = new StorageException("Users write error", e);
                eventReporter.reportError("HISTORY_WRITE_ERROR", se);
                throw se;
            }
        }
    }

    /**
     * Maps the bundle's migration mark, delete-all timestamp and sync time to the
     * "last_success_migration", "timestamp_to_delete_all" and "last_success_sync" keys. It always
     * records "encoded_history" as false.
     */
    private void writeUserConfig(final File userDir,
                                 final long timestampBaseMark,
                                 final long timestampToInvalidateEtag,
                                 final long timestampToSync,
                                 final int strategy) throws StorageException {
        synchronized (fileLock) {
            try {
                final File writeUserConfig = new File(userDir, "config");
                final JSONObject config = new JSONObject();
                config.put("last_success_migration", timestampBaseMark);
                config.put("timestamp_to_delete_all", timestampToInvalidateEtag);
                config.put("last_success_sync", timestampToSync);
                config.put("migration_strategy", strategy);
                config.put("encoded_history", false);
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "user config write to file: '" + writeUserConfig + "': '" + config + "'");
                }
                StreamHelper.writeFile(writeUserConfig, config.toString());
            } catch (Exception e) {
                final StorageException se = new StorageException("user config write error: " + userDir, e);
                eventReporter.reportError("HISTORY_WRITE_ERROR", se);
                throw se;
            }
        }
    }

    /**
     * Returns null when the config file is missing, which the caller turns into -1 defaults. Empty
     * content is reported and then fails JSON parsing, surfacing as a StorageException.
     */
    @Nullable
    private JSONObject readUserConfig(final File userDir, @NonNull final UserIdentity identity)
            throws StorageException {
        synchronized (fileLock) {
            try {
                final File readUserConfig = new File(userDir, "config");
                if (!readUserConfig.exists()) {
                    return null;
                }
                final String json = StreamHelper.readFile(readUserConfig).trim();
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, "user config read from file: '" + readUserConfig + "': '" + json + "'");
                }

                if (json.isEmpty()) {
                    eventReporter.report(new HistoryReadErrorAnalyticsEvent(new RuntimeException(
                            String.format("user config is empty. mDoConfigFix:%s User: %s", Boolean.FALSE, identity)
                    )));
                }

                return new JSONObject(json);
            } catch (Exception e) {
                final StorageException se = new StorageException("user config read error: '" + userDir + "'", e);
                eventReporter.reportError("HISTORY_READ_ERROR", se);
                throw se;
            }
        }
    }

    /**
     * Writes config, bundle, queries_to_delete, queries_to_add and latest_pulling_timestamps in
     * that order, each as a separate file, so an exception leaves the files written before it in
     * their new state.
     */
    private void writeUserHistory(final File userDir, final UserHistoryBundle userHistory)
            throws StorageException {
        synchronized (fileLock) {
            try {
                // A missing user directory is only reported here and not recreated.
                if (!userDir.exists()) {
                    eventReporter.report(new HistoryReadErrorAnalyticsEvent(new RuntimeException(
                            String.format("Try to recreate userDir with result %s for user %s (mDoConfigFix = %s)", Boolean.FALSE, userDir, Boolean.FALSE)
                    )));
                }

                writeUserConfig(userDir,
                        userHistory.getLastSuccessMigrationTime(),
                        userHistory.getDeleteAllTimestamp(),
                        userHistory.getLastSuccessSyncTime(),
                        userHistory.getMigrationStrategy());

                writeBundleToFile(new File(userDir, "bundle"),
                        userHistory.getHistory());
                writeBundleToFile(new File(userDir, "queries_to_delete"),
                        userHistory.getQueriesToDelete());
                writeQueryList(new File(userDir, "queries_to_add"),
                        userHistory.getQueriesToAdd());
                writePullingTimestamps(new File(userDir, "latest_pulling_timestamps"),
                        userHistory.getLatestPullingTimestamps());
            } catch (StorageException se) {
                throw se;
            } catch (Exception e) {
                final StorageException se = new StorageException("Write UserHistory error", e);
                eventReporter.reportError("HISTORY_WRITE_ERROR", se);
                throw se;
            }
        }
    }

    /**
     * A cache hit returns the cached bundle object, so callers that change it change the cache
     * too. A miss reads disk but does not fill the cache; only getUserHistoryBundle stores results
     * there.
     */
    private Pair<UserHistoryBundle, File> readUserHistory(@NonNull final UserIdentity identity)
            throws StorageException {
        Pair<UserHistoryBundle, File> userHistory = null;
        synchronized (historyLock) {
            final UserHistory history = cachedHistory;
            if (history != null && UserIdentityComparator.compareIdentities(identity, history.identity) == 0) {
                userHistory = new Pair<>(history.bundle, history.file);
            }
        }

        return userHistory == null ?
                readUserHistoryInternal(identity) :
                userHistory;
    }

    /**
     * Loads all of the user's files, trims and repairs them, and writes them back when anything
     * changed. Malformed lines are skipped inside readHistoryLines, while unreadable config or
     * pulling JSON aborts with a StorageException.
     */
    @NonNull
    private Pair<UserHistoryBundle, File> readUserHistoryInternal(@NonNull final UserIdentity identity)
            throws StorageException {
        initIfNeeded();
        final UserHistoryBundle userHistory;
        final Pair<Integer, File> userDirInfo = getUserDirInfo(identity);
        final File userDir = userDirInfo.second;
        if (userDirInfo.first == null) {
            userHistory = new UserHistoryBundle(maxHistorySize);
        } else
        synchronized (fileLock) {
            try {
                @Nullable
                final JSONObject userConfig = readUserConfig(userDir, identity);
                // Each config value falls back to -1 when the file or key is absent, and
                // encoded_history falls back to false.
                final long timestampBaseMark = userConfig != null ? userConfig.optLong("last_success_migration", -1L) : -1L;
                final long timestampToInvalidateEtag = userConfig != null ? userConfig.optLong("timestamp_to_delete_all", -1L) : -1L;
                final long timestampToSync = userConfig != null ? userConfig.optLong("last_success_sync", -1L) : -1L;
                final int migrationStrategy = userConfig != null ? userConfig.optInt(
                        "migration_strategy", -1) : -1;
                final boolean encodedHistory = userConfig != null ? userConfig.optBoolean("encoded_history", false) : false;

                final File queriesToDelFile = new File(userDir, "queries_to_delete");
                final UnixtimeSparseArray<String> queriesToDel = new UnixtimeSparseArray<>();
                readHistoryLines(queriesToDelFile, encodedHistory, queriesToDel::put);

                final File queriesToAddFile = new File(userDir, "queries_to_add");
                final ArrayList<Pair<Long, String>> queriesToAdd = readQueryList(queriesToAddFile, encodedHistory);

                final File bundleFile = new File(userDir, "bundle");
                UnixtimeSparseArray<String> bundle = new UnixtimeSparseArray<>();
                readHistoryLines(bundleFile, encodedHistory, bundle::put);

                final File pullingTimestampsFile = new File(userDir, "latest_pulling_timestamps");
                final Map<UserIdentity, Long> pullingTimestamps = readPullingTimestamps(pullingTimestampsFile, identity);

                final int bundleSize = bundle.size();
                boolean isThereChanges = false;
                // Example: 230 stored entries with a limit of 200 drop the first 30.
                // queries_to_add entries older than the new first key are then removed, because
                // their history entries were dropped.
                if (bundleSize > maxHistorySize) {
                    if (DebugFlags.isEnabled()) {
                        Log.debug(TAG, "Cut saved history " + bundle);
                    }
                    isThereChanges = true;
                    bundle = bundle.dropFirst(bundleSize - maxHistorySize);
                    final long minTimeToSave = bundle.keyAt(0);
                    final Iterator<Pair<Long, String>> iterator = queriesToAdd.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().first < minTimeToSave) {
                            iterator.remove();
                        }
                    }
                }
                // The non-short-circuit | makes sure both arrays are repaired even when the first
                // call already reports a change.
                final boolean timestampsFixed = timestampFixer.fixTimestamps(TimeHelper.now(), bundle)
                        | timestampFixer.fixTimestamps(TimeHelper.now(), queriesToDel);
                userHistory = new UserHistoryBundle(
                        bundle,
                        queriesToDel,
                        queriesToAdd,
                        pullingTimestamps,
                        timestampToInvalidateEtag,
                        timestampBaseMark,
                        timestampToSync,
                        maxHistorySize,
                        migrationStrategy == -1 ? 1 : migrationStrategy);

                if (timestampsFixed) {
                    // Repaired timestamps mark a migration error on the bundle, recorded through
                    // UserHistoryBundle.
                    userHistory.markMigrationError();
                }

                // The | operators make sure setMigrationStrategy is always called. Its second
                // argument tells it the config had no stored strategy, and any change triggers a
                // full rewrite.
                if (isThereChanges | timestampsFixed
                        | userHistory.setMigrationStrategy(strategy, migrationStrategy == -1)) {
                    writeUserHistory(userDir, userHistory);
                }
            } catch (StorageException se) {
                throw se;
            } catch (Exception e) {
                final StorageException se = new StorageException("UserHistory read error", e);
                eventReporter.reportError("HISTORY_READ_ERROR", se);
                throw se;
            }
        }
        if (DebugFlags.isEnabled()) {
            Log.debug(TAG, "readUserHistoryInternal: prepared for identity " + identity +
                    " history " + userHistory);
        }
        return new Pair<>(userHistory, userDir);
    }

    /**
     * A known identity maps to the directory named by its id. An unknown one is allocated and the
     * users file is rewritten at once, so the mapping survives a restart even if no history is
     * ever written.
     */
    private Pair<Integer, File> getUserDirInfo(@NonNull final UserIdentity identity)
            throws StorageException {
        Integer fileId;
        final File userDir;
        synchronized (fileLock) {
            fileId = userDirs.get(identity);
            if (fileId == null) {
                final Pair<Integer, File> userDirInfo = allocateUserDir(identity);
                fileId = userDirInfo.first;
                userDir = userDirInfo.second;
                writeUserIdentities(usersFile, userDirs);
            } else {
                userDir = new File(rootDir, String.valueOf(fileId));
            }
        }
        return new Pair<>(fileId, userDir);
    }

    /**
     * A valid identity takes the next counter value, and any identity that fails isValid maps to
     * directory 0, shared by all such identities. An existing directory is reused. The map is
     * updated here, but persisting the users file is left to callers.
     */
    @NonNull
    private Pair<Integer, File> allocateUserDir(@NonNull final UserIdentity identity)
            throws StorageException {
        final int fileId;
        if (UserIdentityChecker.isValid(identity)) {
            fileId = dirCounter.incrementAndGet();
        } else {
            fileId = DEFAULT_VALUE;
        }

        final File userDir;
        synchronized (fileLock) {
            userDir = new File(rootDir, String.valueOf(fileId));
            if (!userDir.exists()) {
                final boolean created = userDir.mkdirs();
                if (DebugFlags.isEnabled()) {
                    Log.debug(TAG, String.format("User dir '%s' creation status '%s'", userDir, created));
                }
                if (!created) {
                    final StorageException e = new StorageException("User dir is not created " + userDir);
                    eventReporter.reportError("HISTORY_WRITE_ERROR", e);
                    throw e;
                }
            }

            userDirs.put(identity, fileId);
        }

        return new Pair<>(fileId, userDir);
    }
}
