/*
 * Fetches and parses informer data for the weather, traffic and currency keys on top of
 * InformerRetriever. loadRaw builds a POST request through InformerRequestFactory and sends it
 * with the inherited request method. parse maps each requested key through a per-key mapper from
 * getRetrieversMap to an informer built from the response's value. onDataLoaded passes the loaded
 * result to WeatherImageCache.loadImages. The superclass receives the shared key set, JSON source,
 * history store, executor factory, cache strategy and a static factory that creates
 * HomeApiInformer parsers.
 */
package app.informers;

import app.rates.AbstractInformerSource;
import app.rates.HomeApiInformer;
import app.rates.Informer;
import app.rates.InformerResult;
import app.rates.InformerTypeFactory;
import app.rates.InformerTypes;
import app.rates.SearchResponseAdapter;
import app.rates.WeatherImageCache;

import android.content.Context;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.HashSet;

import net.StringMap;

import history.HistoryStore;

import ru.yandex.searchlib.informers.InformerRetriever;
import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.JsonAdapterSource;
import ru.yandex.lannovo.json.StreamJsonConverter;

import lannovo.trends.CacheFactory;
import lannovo.trends.CacheMarker;
import lannovo.trends.CacheStrategy;
import lannovo.trends.ExpiringValue;
import lannovo.trends.ResponseMapper;
import lannovo.trends.LannoVoAdapter;
import lannovo.trends.ResponseData;
import lannovo.trends.StaticKeySet;
import lannovo.trends.WrappingAdapter;

public final class InformersController extends InformerRetriever {
    /**
     * One stateless instance shared by all controllers; the constructor hands it to the superclass
     * and getUpdateScheduler returns it.
     */
    private static final CacheFactory<InformerResult> parserFactory = new CacheFactory<InformerResult>() {
        @Override
        public final HomeApiInformer create(StreamJsonConverter adapter, HistoryStore historyStore) {
            return new HomeApiInformer(adapter, historyStore);
        }
    };
    /**
     * Declared as Informer, but loadRaw casts it to InformerRequestFactory, which is the type the
     * constructor accepts.
     */
    private final Informer requestBuilder;
    private final WeatherImageCache imageCache;

    public InformersController(Context ctx, StaticKeySet retrievers,
            InformerRequestFactory requestBuilder, JsonAdapterSource jsonSource,
            HistoryStore taskFactory, RequestExecutorFactory requests, CacheStrategy planner) {
        super(retrievers, jsonSource, taskFactory, requests, planner, InformersController.parserFactory);
        this.requestBuilder = requestBuilder;
        this.imageCache = new WeatherImageCache(ctx);
    }

    @Override
    protected final StringMap getRetrieversMap() {
        // A new map is built on every call, so each parse gets fresh mappers; the capacity is the
        // number of informer types.
        StringMap m = new StringMap(InformerTypes.TYPES.size());
        m.put("weather", new InformerTypeFactory(1));
        m.put("traffic", new SearchResponseAdapter());
        m.put("currency", new InformerTypeFactory(0));
        return m;
    }

    @Override
    protected final Informer getConfig() {
        return requestBuilder;
    }

    @Override
    protected final LannoVoAdapter getParser() {
        // This throws ClassCastException unless the unwrapped adapter is a LannoVoAdapter.
        JsonAdapter innermost = getJsonAdapter();
        if (innermost instanceof WrappingAdapter) {
            innermost = ((WrappingAdapter) innermost).getWrappedAdapter();
        }
        return (LannoVoAdapter) innermost;
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final Object loadRaw(HashSet informers, StreamJsonConverter adapter) {
        return request(((InformerRequestFactory) requestBuilder).createRequest(informers, adapter));
    }

    @Override
    public final StringMap parse(Object raw, HashSet informers) {
        InformerResult infResp = (InformerResult) raw;
        StringMap mappers = getRetrieversMap();
        StringMap result = new StringMap(informers.size());
        for (String key : (HashSet<String>) informers) {
            ResponseMapper mapper = (ResponseMapper) mappers.getOrDefault(key, null);
            if (mapper == null) {
                continue;
            }
            // The mapper runs even when the response has no value for this key.
            AbstractInformerSource source = mapper.map(infResp);
            ExpiringValue v = (ExpiringValue) infResp.getValue(key);
            CacheMarker info = null;
            if (v != null) {
                info = source.createInformer(v);
            }
            result.put(key, info);
        }
        return result;
    }

    @Override
    protected final WeatherImageCache getImageCache() {
        return imageCache;
    }

    @Override
    protected final CacheFactory<InformerResult> getUpdateScheduler() {
        return parserFactory;
    }

    @Override
    protected final long getLastModifiedFor(Context ctx, ResponseData raw, String key) {
        // Reports the expiry that the response holds for key as this key's last-modified value.
        return ((InformerResult) raw).getExpiry(key);
    }

    @Override
    protected final void onDataLoaded(Context ctx, Object raw) {
        InformerResult s = (InformerResult) raw;
        // Runtime failures while loading images are swallowed, so they never leave onDataLoaded.
        try {
            imageCache.loadImages(ctx, s);
        } catch (RuntimeException ignored) {
        }
    }
}
