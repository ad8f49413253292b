/*
 * Abstract network provider for one informer source; CombinedRetriever reads its settings, image
 * cache, mappers, parser fallback, request config and update scheduler to merge several sources
 * into one request.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import history.HistoryStore;
import net.StringMap;
import app.rates.Informer;
import app.rates.WeatherImageCache;
import ru.yandex.lannovo.json.JsonAdapterSource;
import lannovo.trends.CacheFactory;
import lannovo.trends.CacheStrategy;
import lannovo.trends.KeySource;
import lannovo.trends.NetworkProvider;
import lannovo.trends.ResponseData;
import lannovo.trends.LannoVoAdapter;

public abstract class InformerRetriever<R extends ResponseData> extends NetworkProvider<R> {
    protected InformerRetriever(KeySource settings,
                                JsonAdapterSource adapterSource,
                                HistoryStore historyStore,
                                RequestExecutorFactory executorFactory,
                                CacheStrategy strategy,
                                CacheFactory<?> scheduler) {
        super(settings, adapterSource, historyStore, executorFactory, strategy, scheduler, "[SL:HAMainRetriever]");
    }

    protected abstract void prepare();

    /**
     * Entries are merged into CombinedRetriever's key-to-mapper map, with later retrievers
     * overriding earlier ones.
     */
    protected abstract StringMap getRetrieversMap();
    protected abstract LannoVoAdapter getParser();
    protected abstract WeatherImageCache getImageCache();
    protected abstract CacheFactory<? extends ResponseData> getUpdateScheduler();
    /**
     * For the first retriever, this value is cast to InformerRequestFactory to build requests.
     */
    protected abstract Informer getConfig();
    /**
     * CombinedRetriever calls this for keys found in this retriever's primary keys.
     */
    protected abstract long getLastModifiedFor(Context context, R data, String key);
}
