/*
 * Keeps one value per subclass key in a HistoryStore, serialized with the given JSON converter.
 * load, store and persist read, write and remove the entry under getKey, and the timestamp methods
 * get and set the store's time for that same key. CachedProvider uses these for its cache and its
 * freshness checks.
 */
package lannovo.trends;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import history.HistoryStore;
import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.StreamJsonConverter;

public abstract class StoredValue<T> {
    private final JsonAdapter<T> adapter;
    private final HistoryStore storage;

    protected StoredValue(@NonNull StreamJsonConverter converter, @NonNull HistoryStore store) {
        adapter = converter;
        storage = store;
    }

    protected abstract String getKey();

    /**
     * Removes the entry under the key; returns false instead of throwing when the removal fails.
     */
    public final boolean persist() {
        String key = this.getKey();
        try {
            storage.remove(key);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    public final T load() throws IOException {
        try {
            String key = this.getKey();

            try {
                return (T) storage.read(key, adapter);
            } catch (IOException e) {
                throw e;
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    public final long getTimestamp() {
        return this.storage.timestampOf(this.getKey());
    }

    /**
     * Returns true on success; failures are thrown, never reported as false.
     */
    public final boolean store(@NonNull T value) throws IOException {
        try {
            String key = this.getKey();

            try {
                storage.write(key, (T) value, adapter);
                return true;
            } catch (IOException e) {
                throw e;
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * The store takes the timestamp first, then the key.
     */
    public final void setTimestamp(long timestamp) {
        storage.setTimestamp(timestamp, this.getKey());
    }
}
