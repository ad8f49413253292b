/*
 * Builds an InformersController, wired to a fresh InformerRequestFactory, on each call to create.
 * The request factory gets the caller's context and providers plus the settings URI from
 * LannoVoFacade. Every controller shares one static StaticKeySet built from InformerTypes.TYPES.
 * It also shares the JSON adapter source that each factory instance creates in its constructor.
 */
package app.informers;

import app.rates.InformerTypes;
import app.rates.InformerFactory;
import app.rates.Marker;

import android.content.Context;
import android.net.Uri;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import region.model.InformerSource;

import history.HistoryStore;

import app.prefs.BaseInfo;
import app.util2.LocationSource;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.json.JsonAdapterSource;
import ru.yandex.lannovo.json.LannovoJsonAdapterSource;

import lannovo.trends.CacheStrategy;
import lannovo.trends.StaticKeySet;
import lannovo.trends.WidgetElementType;

public final class InformerControllerFactory implements InformerFactory {
    /**
     * Built once when the class loads and passed to every controller this factory creates.
     */
    private static final StaticKeySet sharedAdapter = new StaticKeySet(
            InformerTypes.TYPES);
    private final Marker config;
    private final JsonAdapterSource jsonFactory;

    public InformerControllerFactory() {
        EmptyConfig config = new EmptyConfig();
        LannovoJsonAdapterSource jsonFactory = new LannovoJsonAdapterSource();
        this.config = config;
        this.jsonFactory = jsonFactory;
    }

    public final InformersController create(Context context, BaseInfo paramsProvider,
                                   LocationSource localeProvider, InformerSource clidProvider,
                                   WidgetElementType informerStore, HistoryStore cacheMap,
                                   RequestExecutorFactory requests, CacheStrategy planner) {
        ((EmptyConfig) config).getClass();
        // May be null, in which case InformerRequestFactory.createRequest reads the URL from a
        // string resource instead.
        Uri baseUrl = LannoVoFacade.getSettingsUri();
        InformerRequestFactory requestBuilder = new InformerRequestFactory(context,
                paramsProvider, localeProvider, clidProvider, informerStore, baseUrl);
        return new InformersController(context,
                InformerControllerFactory.sharedAdapter, requestBuilder, jsonFactory,
                cacheMap, requests, planner);
    }
}
