/*
 * Stores values as JSON files in a folder under the app's files directory, one file per key, and
 * keeps the time of each key's last write in shared preferences. read and write go through a
 * JsonAdapter and wrap its JsonException in an IOException, so callers handle one kind of failure.
 * write saves to a temporary file, renames it into place, and stamps the key only after the rename
 * succeeds. remove deletes both the file and the stamp. The file methods are synchronized on the
 * instance; the timestamp accessors are not.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.JsonException;

/**
 * Keeps cached values (informer answers and the like) as JSON files, one per key, in the app's
 * files folder, with the time each was last refreshed.
 */
public class HistoryStore {

    private static final String FOLDER = "lannovo_cache";
    private static final String TIMESTAMPS = "lannovo_cache_timestamps";

    @NonNull
    private final Context context;

    public HistoryStore(@NonNull Context context) {
        // Uses the given context itself when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    private File fileOf(@NonNull String key) {
        // A key becomes a file name as it stands, so the key "weather" is stored as
        // lannovo_cache/weather.json.
        return new File(new File(context.getFilesDir(), FOLDER), key + ".json");
    }

    @NonNull
    private SharedPreferences timestamps() {
        return context.getSharedPreferences(TIMESTAMPS, Context.MODE_PRIVATE);
    }

    @Nullable
    public synchronized <T> T read(@NonNull String key, @NonNull JsonAdapter<T> adapter) throws IOException {
        final File file = fileOf(key);
        // A missing file returns null, while a file that cannot be parsed throws, so callers can
        // tell "nothing stored" from "stored but unreadable".
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return adapter.fromJson(in);
        } catch (JsonException e) {
            throw new IOException(e);
        }
    }

    public synchronized <T> void write(@NonNull String key, @NonNull T value, @NonNull JsonAdapter<T> adapter) throws IOException {
        final File file = fileOf(key);
        final File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // Writing to a ".tmp" sibling first means a failed serialization is deleted and the
        // previous file for the key is left as it was.
        final File tmp = new File(dir, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            adapter.toJson(value, out);
        } catch (JsonException e) {
            tmp.delete();
            throw new IOException(e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Cannot write " + file);
        }
        // The stamp is in milliseconds from System.currentTimeMillis(). It is set only after the
        // new content is in place, so a failed write never refreshes it.
        setTimestamp(System.currentTimeMillis(), key);
    }

    public synchronized void remove(@NonNull String key) throws IOException {
        final File file = fileOf(key);
        // A file that is already absent is not an error, so removing an unknown key only clears
        // its stamp.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
        timestamps().edit().remove(key).apply();
    }

    /**
     * Bytes stored under the key; 0 when nothing is stored.
     */
    public synchronized long size(@NonNull String key) {
        // File.length() returns 0 for a file that does not exist.
        return fileOf(key).length();
    }

    public long timestampOf(@NonNull String key) {
        // A key that was never written, or was removed, reads as 0.
        return timestamps().getLong(key, 0L);
    }

    public void setTimestamp(long timestamp, @NonNull String key) {
        timestamps().edit().putLong(key, timestamp).apply();
    }
}
