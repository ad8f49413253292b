/*
 * Merges several InformerRetriever instances into one network provider, so all informers are
 * fetched with a single request. create gathers each retriever's key settings and image cache into
 * a MergedKeySet and a CombinedImageCache. It takes the request config, JSON adapter source,
 * history store, executor factory, cache strategy and update scheduler from the first retriever
 * only. Parsing and adapter building use maps merged lazily from every retriever, and
 * last-modified times are delegated to the retriever that owns each key. After data loads, images
 * for all informers are fetched through the combined cache.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import com.yandex.searchlib.network2.RequestExecutorFactory;
import history.HistoryStore;
import net.StringMap;
import app.rates.AbstractInformerSource;
import app.rates.HomeApiInformer;
import app.rates.Informer;
import app.rates.WeatherImageCache;
import app.informers.InformerRequestFactory;
import ru.yandex.lannovo.json.JsonAdapterSource;
import ru.yandex.lannovo.json.MapJsonAdapterSource;
import ru.yandex.lannovo.json.StreamJsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lannovo.trends.CacheFactory;
import lannovo.trends.CacheStrategy;
import lannovo.trends.ExpiringValue;
import lannovo.trends.JsonSerializer;
import lannovo.trends.KeySource;
import lannovo.trends.MergedKeySet;
import lannovo.trends.NetworkProvider;
import lannovo.trends.ResponseData;
import lannovo.trends.ResponseMapper;
import lannovo.trends.LannoVoAdapter;
import app.util2.RangeUtils;

public final class CombinedRetriever extends NetworkProvider<ResponseData> {

    /**
     * Collects retrievers in insertion order; the first one added supplies the shared
     * configuration in create.
     */
    public static final class Builder {
        private Context context;
        private ArrayList<InformerRetriever> retrievers = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public final void addRetriever(InformerRetriever retriever) {
            retrievers.add(retriever);
        }

        public final CombinedRetriever build() {
            return create(context, retrievers);
        }
    }

    /**
     * Needs a non-empty list, since get(0) throws IndexOutOfBoundsException when no retriever was
     * added.
     */
    static CombinedRetriever create(Context context, ArrayList<InformerRetriever> retrievers) {
        ArrayList<KeySource> settings = new ArrayList<>(retrievers.size());
        ArrayList<WeatherImageCache> imageCaches = new ArrayList<>(retrievers.size());
        for (InformerRetriever factory : retrievers) {
            settings.add(factory.getSettings());
            imageCaches.add(factory.getImageCache());
        }
        MergedKeySet settings2 = new MergedKeySet(settings);
        CombinedImageCache cache = new CombinedImageCache(context, imageCaches);

        // Only the first retriever's config, adapter, storage, executor factory, strategy and
        // update scheduler are used; the others contribute keys, images, mappers and fallback
        // serializers.
        InformerRetriever retriever0 = retrievers.get(0);
        return new CombinedRetriever(retrievers, settings2, cache, retriever0.getConfig(), retriever0.getAdapter(),
                retriever0.getStorage(), retriever0.getExecutorFactory(), retriever0.getStrategy(),
                retriever0.getUpdateScheduler());
    }

    /**
     * The same MergedKeySet that was passed to the superclass; getSettings returns it and
     * loadAllItems filters keys with it.
     */
    private final KeySource storage2;

    private final List<InformerRetriever> retrievers;

    private final CombinedImageCache imageCache;

    private final HomeApiInformer scheduler;

    private final Informer dataSource;

    private CombinedRetriever(ArrayList<InformerRetriever> retrievers,
                              MergedKeySet settings2,
                              CombinedImageCache cache,
                              Informer config, JsonAdapterSource adapterSource,
                              HistoryStore historyStore, RequestExecutorFactory executorFactory,
                              CacheStrategy strategy, CacheFactory<?> scheduler) {
        super(settings2, adapterSource, historyStore, executorFactory, strategy, scheduler, "[SL:CombinedRetriever]");
        // This has to be assigned before the scheduler is created below, because getInformers
        // iterates this list; buildRequestConfig also relies on the adapter source already set by
        // the super call.
        this.retrievers = retrievers;
        storage2 = settings2;
        dataSource = config;
        imageCache = cache;
        this.scheduler = scheduler.create(buildRequestConfig(getInformers()), historyStore);
    }

    /**
     * Key-to-mapper map merged from all retrievers and built once on the first parse; volatile
     * plus the lock lets the double-checked initialisation publish a fully built map.
     */
    private volatile HashMap<String, ResponseMapper> retrieversCache;
    @Override
    public final StringMap parse(Object o, HashSet<String> keys) {
        ResponseData data = (ResponseData) o;
        if (retrieversCache == null) {
            synchronized (this) {
                if (retrieversCache == null) {
                    HashMap<String, ResponseMapper> retrievers = new HashMap<>();
                    for (InformerRetriever ir : this.retrievers) {
                        // When two retrievers map the same key, the one added later wins because
                        // putAll overwrites.
                        retrievers.putAll(ir.getRetrieversMap());
                    }
                    retrieversCache = retrievers;
                }
            }
        }
        HashMap<String, ResponseMapper> map = retrieversCache;
        StringMap items = new StringMap<>(keys.size());
        for (String key : keys) {
            ResponseMapper mapper = map.get(key);
            // Keys that no retriever can map are left out of the result entirely.
            if (mapper == null) {
                continue;
            }
            AbstractInformerSource result = mapper.map(data);
            ExpiringValue object = (ExpiringValue) data.getValue(key);
            // A key with a mapper but no value in the response is still put, with null as its
            // value, unlike unmapped keys, which are absent.
            items.put(key, object == null ? null : result.createInformer(object));
        }
        return items;
    }

    @Override
    protected final long getLastModifiedFor(Context context, ResponseData o, String key) {
        ResponseData resp = (ResponseData) o;
        // The first retriever whose primary keys contain the key decides; keys owned by none get
        // Long.MAX_VALUE.
        for (InformerRetriever ir : retrievers) {
            if (ir.getSettings().getPrimaryKeys().contains(key)) {
                return ir.getLastModifiedFor(context, resp, key);
            }
        }
        return Long.MAX_VALUE;
    }

    @Override
    protected final void onDataLoaded(Context context, ResponseData o) {
        ResponseData data = (ResponseData) o;
        try {
            // Runtime failures are swallowed here so that image fetching cannot make the data load
            // itself fail.
            imageCache.loadImages(context, data);
        } catch (RuntimeException e) {
            // image caching failures are ignored
        }
    }

    /**
     * Key-to-serializer map built once from every retriever's parser fallback, with the same
     * double-checked pattern as retrieversCache; later retrievers override duplicate keys.
     */
    private volatile HashMap<String, JsonSerializer> informersCache;
    final Map<String, JsonSerializer> getInformers() {
        if (informersCache == null) {
            synchronized (this) {
                if (informersCache == null) {
                    HashMap<String, JsonSerializer> informers = new HashMap<>();
                    for (InformerRetriever retriever : retrievers) {
                        LannoVoAdapter adapter = retriever.getParser();
                        informers.putAll(adapter.getFallback());
                    }
                    informersCache = informers;
                }
            }
        }
        return informersCache;
    }

    private StreamJsonConverter buildRequestConfig(Map<String, JsonSerializer> adapters) {
        JsonAdapterSource<ResponseData> src = getAdapter();
        // A per-key adapter is built only when the source supports maps and at least one
        // serializer exists; an empty fallback map, for example, falls through to
        // createDefaultAdapter.
        if (src instanceof MapJsonAdapterSource && !RangeUtils.isEmptyMap(adapters)) {
            return ((MapJsonAdapterSource) src).createAdapter(adapters);
        } else {
            return getAdapter().createDefaultAdapter();
        }
    }

    @Override
    public final KeySource getSettings() {
        return storage2;
    }

    @Override
    public final Map loadItems(Context context, HashSet<String> keys) {
        // A new adapter is built on each call, although the serializer map itself is cached.
        StreamJsonConverter adapter = buildRequestConfig(getInformers());
        return loadData(context, keys, storage2, adapter);
    }

    @Override
    public final Map loadAllItems(Context context, HashSet<String> keys) {
        // Keys outside the merged settings are dropped first; if none remain, the method returns
        // null without reading stale data.
        HashSet<String> filtered = filterKeys(keys, storage2);
        return RangeUtils.isEmptyCollection(filtered) ? null : getStaleData(context, filtered);
    }

    @Override
    protected final HomeApiInformer getCache() {
        return scheduler;
    }

    @Override
    protected final Object loadRaw(HashSet<String> keys, StreamJsonConverter adapter) {
        // The first retriever's config has to be an InformerRequestFactory as well, otherwise this
        // cast throws ClassCastException.
        return (ResponseData) request(((InformerRequestFactory) dataSource).createRequest(keys, adapter));
    }
}
