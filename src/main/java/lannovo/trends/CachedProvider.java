/*
 * Base for widget storages that load items by string key, keep the raw result in a HomeApiInformer
 * cache and fall back to that cache when a fresh load yields nothing. filterKeys narrows each
 * request to the key source's secondary keys. loadItems goes through loadData, which asks the
 * subclass for raw data via loadRaw, stores it, calls onDataLoaded and parses it. loadAllItems and
 * the loadData fallback read the cache through getStaleData, which drops keys whose lifetime has
 * run out. saveState and countItems reduce parsed items to the earliest expiry, with
 * Long.MAX_VALUE meaning there is nothing to report.
 */
package lannovo.trends;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rates.HomeApiInformer;
import app.rates.InformerResult;
import app.util2.RangeUtils;
import net.StringMap;
import history.HistoryStore;
import ru.yandex.lannovo.json.JsonAdapterSource;
import ru.yandex.lannovo.json.StreamJsonConverter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CachedProvider<R> implements WidgetStorage {
    @NonNull
    private final KeySource keySource;
    @NonNull
    private final JsonAdapterSource<R> adapter;
    @NonNull
    private final CacheStrategy strategy;
    @NonNull
    private HomeApiInformer cache;
    @NonNull
    private HistoryStore storage;

    /**
     * The cache is built once, from a fresh default converter of the adapter source; storage is
     * kept separately for getStorage.
     */
    protected CachedProvider(@NonNull KeySource keys, @NonNull JsonAdapterSource<R> adapter, @NonNull HistoryStore storage, @NonNull CacheStrategy strategy, @NonNull CacheFactory<?> cacheFactory) {
        keySource = keys;
        this.adapter = adapter;
        this.strategy = strategy;
        cache = cacheFactory.create(adapter.createDefaultAdapter(), storage);
        this.storage = storage;
    }

    /**
     * Returns null for an empty input, otherwise a new set holding only the keys that are also
     * secondary keys, so the caller's set is not changed; for example {a,b} with secondary keys
     * {b,c} gives {b}.
     */
    @Nullable
    protected static HashSet filterKeys(@NonNull Set<String> keys, @NonNull KeySource keySource) {
        if (keys.isEmpty()) {
            return null;
        } else {
            HashSet saved = new HashSet(keys);
            saved.retainAll(keySource.getSecondaryKeys());
            return saved;
        }
    }

    @Override
    @NonNull
    public KeySource getSettings() {
        return keySource;
    }

    /**
     * Reduces the items to the smallest expiry among entries that have secondary keys and are
     * Expirable. Null items, no matching keys or no Expirable entries all give Long.MAX_VALUE;
     * matching expiries 500 and 300 give 300.
     */
    @Override
    public final long saveState(@Nullable Map<String, CacheMarker> items) {
        if (items == null) {
            return Long.MAX_VALUE;
        } else {
            HashSet<String> keys = filterKeys(items.keySet(), keySource);
            if (RangeUtils.isEmptyCollection(keys)) {
                return Long.MAX_VALUE;
            } else {
                long expiry;
                // The accumulator comes from a shared pool, so it is recycled in finally; the
                // expiry is read first because a later obtain resets a recycled instance.
                ExpiryAccumulator accumulator = ExpiryAccumulator.obtain();

                try {
                    for (String key : keys) {
                        CacheMarker marker = items.get(key);
                        if (marker instanceof Expirable) {
                            accumulator.add(((Expirable) marker));
                        }
                    }

                    expiry = accumulator.getExpiry();
                } finally {
                    accumulator.recycle();
                }

                return expiry;
            }
        }
    }

    /**
     * Clearing only removes the cache entry from storage through persist; its boolean result is
     * ignored.
     */
    @Override
    public final void clear() {
        getCache().persist();
    }

    @Override
    public final long getLastUpdate() {
        StoredValue value = getCache();
        return value.getTimestamp();
    }

    /**
     * Shifts the stored timestamp by bias instead of replacing it: timestamp 1000 and bias -200
     * store 800, which makes getStaleData treat entries as older.
     */
    @Override
    public final void setLastUpdate(long bias) {
        StoredValue value = getCache();
        value.setTimestamp(value.getTimestamp() + bias);
    }

    /**
     * Returns the earliest expiry among cached items for the requested keys and reads only the
     * cache. A failing load is treated like no data, and an empty parse result becomes null, so
     * saveState returns Long.MAX_VALUE.
     */
    @Override
    public final long countItems(@NonNull Context context, @Nullable Set<String> keys) {
        HashSet<String> saved = filterKeys(keys, keySource);
        if (RangeUtils.isEmptyCollection(saved)) {
            return Long.MAX_VALUE;
        }

        Object data = null;
        try {
            data = getCache().load();
        } catch (Throwable error) {
        }

        Map<String, CacheMarker> items = data != null ? parse(data, saved) : null;
        if (items != null && items.isEmpty()) {
            items = null;
        }

        return saveState(items);
    }

    /**
     * Subclasses fetch fresh raw data for the already filtered keys; null means nothing fresh, and
     * loadData then answers from the cache.
     */
    @Nullable
    protected abstract Object loadRaw(HashSet<String> keys, StreamJsonConverter converter);

    /**
     * Turns raw data, fresh or cached, into items for the given keys; may return null.
     */
    @Nullable
    protected abstract StringMap parse(@NonNull Object data, HashSet<String> keys);

    @Nullable
    protected final Map loadData(@NonNull Context context, @Nullable HashSet<String> keys, @NonNull KeySource keySource, @NonNull StreamJsonConverter adapter) {
        HashSet<String> saved = filterKeys(keys, keySource);
        if (RangeUtils.isEmptyCollection(saved)) {
            return null;
        }

        // Fresh path: fetch, then store, notify and parse, in that order.
        Object data = loadRaw(saved, adapter);
        if (data == null) {
            // No fresh data, so the answer comes from the cache with expired keys removed.
            return getStaleData(context, saved);
        } else {
            try {
                // The raw data must be an InformerResult for the cache; a failed write is ignored
                // so the fresh result is still returned.
                getCache().store((InformerResult) data);
            } catch (IOException ignored) {
            }

            // The hook sees the raw data cast to R, before parse runs.
            onDataLoaded(context, (R) data);
            return parse(data, saved);
        }
    }

    /**
     * Reads the cache and removes keys whose lifetime has passed. For each secondary key,
     * getLastModifiedFor gives a lifetime that is added to the cache timestamp, and the key
     * expires once the current time passes that sum. With timestamp 10000, lifetime 5000 and now
     * 16000, the key is removed.
     */
    @Nullable
    protected final Map getStaleData(@NonNull Context context, HashSet<String> keys) {
        Object data = null;
        try {
            data = getCache().load();
        } catch (Throwable t) {
        }

        if (data == null) {
            return null;
        }

        Map<String, CacheMarker> items = parse(data, keys);
        if (RangeUtils.isEmptyMap(items)) {
            return null;
        }

        Set<String> keySet = keySource.getSecondaryKeys();
        long duration = getCache().getTimestamp();

        Set<String> wasted = null;
        // A zero cache timestamp marks every secondary key as expired.
        if (duration == 0) {
            wasted = new HashSet(keySet);
        } else {
            for (String key : keySet) {
                long expiry = getLastModifiedFor(context, (R) data, key);

                // Checking for Long.MAX_VALUE first skips keys that never expire and keeps
                // duration + expiry from overflowing.
                if (expiry != Long.MAX_VALUE && System.currentTimeMillis() > duration + expiry) {
                    if (wasted == null) {
                        wasted = new HashSet(keySet.size());
                    }

                    wasted.add(key);
                }
            }
        }

        // The parsed map is copied before keys are removed so the map from parse stays unchanged;
        // the copy is skipped when no expired key is present.
        if (wasted != null && !Collections.disjoint(wasted, items.keySet())) {
            items = new HashMap(items);
            items.keySet().removeAll(wasted);
        }

        // An empty result is reported as null, like the other loaders.
        return items.isEmpty() ? null : items;
    }

    @Override
    @Nullable
    public Map loadItems(Context context, HashSet<String> keys) {
        // Each call creates a new default converter.
        StreamJsonConverter converter = this.adapter.createDefaultAdapter();
        return loadData(context, keys, this.keySource, converter);
    }

    @Override
    @Nullable
    public Map loadAllItems(Context context, HashSet<String> keys) {
        // Reads only the cache and never calls loadRaw.
        HashSet<String> filteredKeys = filterKeys(keys, keySource);
        return RangeUtils.isEmptyCollection(filteredKeys)
                ? null
                : getStaleData(context, filteredKeys);
    }

    /**
     * Default hook does nothing; it runs only after fresh data has been stored.
     */
    protected void onDataLoaded(@NonNull Context context, R data) {
    }

    /**
     * The result is a lifetime that getStaleData adds to the cache timestamp; Long.MAX_VALUE means
     * the key never expires.
     */
    protected abstract long getLastModifiedFor(@NonNull Context context, @Nullable R data, @NonNull String key);

    @NonNull
    public final JsonAdapterSource<R> getAdapter() {
        return adapter;
    }

    @NonNull
    public final HistoryStore getStorage() {
        return storage;
    }

    /**
     * Creates a new converter on each call instead of reusing one.
     */
    protected final StreamJsonConverter getJsonAdapter() {
        return adapter.createDefaultAdapter();
    }

    /**
     * Not final, so subclasses can return another cache; every later cache access in this class
     * goes through this method.
     */
    protected HomeApiInformer getCache() {
        return cache;
    }

    public final CacheStrategy getStrategy() {
        return strategy;
    }

}
