/*
 * Builds the list of informer storages that the update manager works on, and picks the trend
 * informer among them. The list is built lazily and only once. The first call to getInformers or
 * getTrendInformer runs createInformers under a lock. That method creates one controller from the
 * factory and adds each provider's storage. When homeApiConfig is set, it also folds every
 * InformerRetriever into a CombinedRetriever. Afterwards most constructor inputs are set to null,
 * and the volatile initialized flag with double-checked locking keeps the build from running
 * again.
 */
package ru.yandex.searchlib.informers;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.informers.InformerControllerFactory;
import app.prefs.BaseInfo;
import app.rates.InformerFactory;
import app.util2.LastKnownLocationProvider;
import app.util2.LocationSource;
import history.HistoryStore;
import ru.yandex.common.clid.ClidPrefixTable;
import lannovo.trends.CacheStrategy;
import lannovo.trends.WidgetDataProvider;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WidgetHost;
import lannovo.trends.WidgetStorage;
import region.model.InformerSource;

final class InformersSource {
    /**
     * Stays null unless homeApiConfig was non-null when the list was built; in that case
     * getInformers returns an empty list.
     */
    private ArrayList<WidgetStorage> informers;

    private final Object lock = new Object();
    /**
     * Volatile, so a thread that reads true also sees the informers and trendInformer values
     * written before it was set.
     */
    private volatile boolean initialized = false;

    private Context context;
    private InformerFactory informerBuilderFactory;
    private BaseInfo clidSource;
    private LocationSource locationProvider;
    private InformerSource preferences;
    private Collection<WidgetHost> informerProviders;
    private HistoryStore requestHelper;
    private WidgetElementType searchParams;
    private RequestExecutorFactory requestExecutorFactory;
    private CacheStrategy settings;
    private WidgetDataProvider homeApiConfig;
    /**
     * The first provider storage whose primary keys contain "trend". It is kept even when that
     * same storage is folded into the combined retriever.
     */
    private WidgetStorage trendInformer;

    InformersSource(Application application, InformerFactory informerFactory, BaseInfo clidSource,
            LastKnownLocationProvider locationSource, InformerSource preferences, ClidPrefixTable mainlineInfoPrefixTableFactory,
            WidgetElementType searchParams, Collection<WidgetHost> informerProviders,
            HistoryStore requestHelper, RequestExecutorFactory requestExecutorFactory,
            CacheStrategy settings, WidgetDataProvider homeApiConfig) {
        context = application;
        informerBuilderFactory = informerFactory;
        this.clidSource = clidSource;
        this.locationProvider = locationSource;
        this.preferences = preferences;
        this.searchParams = searchParams;
        this.informerProviders = informerProviders;
        this.requestHelper = requestHelper;
        this.requestExecutorFactory = requestExecutorFactory;
        this.settings = settings;
        this.homeApiConfig = homeApiConfig;
    }

    private void createInformers() {
        ArrayList<WidgetStorage> controllers = new ArrayList<>(informerProviders.size() + 2);
        // The factory's controller goes in first. The cast throws ClassCastException unless the
        // injected InformerFactory is an InformerControllerFactory.
        controllers.add(((InformerControllerFactory) informerBuilderFactory).create(context, clidSource, locationProvider,
                        preferences, searchParams, requestHelper, requestExecutorFactory, settings));
        for (WidgetHost entry : informerProviders) {
            WidgetStorage storage = entry.getProvider();
            controllers.add(storage);
            // The null check keeps the first match: if providers A and B both list "trend",
            // trendInformer stays A.
            if (entry.getSettings().getPrimaryKeys().contains("trend") && trendInformer == null) {
                trendInformer = storage;
            }
        }
        if(homeApiConfig != null) {
            Context localContext = context;
            ArrayList<WidgetStorage> newControllers = new ArrayList<>();
            HashMap<String, CombinedRetriever.Builder> informerRetrievers = new HashMap<>();
            // Retrievers served by the home API are merged into a single combined retriever
            for (WidgetStorage informer : controllers) {
                if (informer instanceof InformerRetriever) {
                    InformerRetriever retriever = (InformerRetriever) informer;
                    retriever.prepare();
                    // The key is constant, so the map never holds more than one builder.
                    String retrieverKey = "HomeApiRetriever";
                    CombinedRetriever.Builder builder = informerRetrievers.get(retrieverKey);
                    if (builder == null) {
                        builder = new CombinedRetriever.Builder(localContext);
                        informerRetrievers.put(retrieverKey, builder);
                    }
                    builder.addRetriever(retriever);
                } else {
                    // Non-retriever controllers keep their relative order. The combined retriever
                    // is appended after all of them, so its place can differ from where the
                    // retrievers stood.
                    newControllers.add(informer);
                }
            }
            if (!informerRetrievers.isEmpty()) {
                for (Map.Entry<String, CombinedRetriever.Builder> entry : informerRetrievers.entrySet()) {
                    newControllers.add(entry.getValue().build());
                }
            }
            this.informers = newControllers;
        }
        // Inputs are released after the build. A second run would fail on the null
        // informerProviders, which is why both getters guard the call with initialized.
        context = null;
        informerBuilderFactory = null;
        clidSource = null;
        locationProvider = null;
        searchParams = null;
        informerProviders = null;
        requestHelper = null;
        requestExecutorFactory = null;
        settings = null;
    }

    @NonNull
    public List<WidgetStorage> getInformers() {
        // The unsynchronized read skips the lock once the list is built. The second check inside
        // the lock stops two racing first callers from building twice.
        if(!initialized) {
            synchronized (lock) {
                if(!initialized) {
                    createInformers();
                    initialized = true;
                }
            }
        }
        return informers == null ? Collections.<WidgetStorage>emptyList() : informers;
    }

    /**
     * Uses the same lazy build as getInformers. Returns null when no provider lists "trend".
     */
    public WidgetStorage getTrendInformer() {
        if(!initialized) {
            synchronized (lock) {
                if(!initialized) {
                    createInformers();
                    initialized = true;
                }
            }
        }
        return trendInformer;
    }
}
