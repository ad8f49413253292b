/*
 * Wires an InformersUpdateManager from the given dependencies. It builds an InformersSource with
 * the shared InformerFactory and a NoOpInformerListener as its homeApiConfig. It then hands that
 * source, the stored clock and the remaining inputs to the manager. Because homeApiConfig is never
 * null here, the source always assigns its informer list and folds InformerRetriever instances
 * into a combined retriever. Each createUpdater call makes a new source and manager, so informers
 * are not shared between updaters. The same CacheStrategy goes to both the source and the manager.
 */
package ru.yandex.searchlib.informers;

import android.app.Application;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.Collection;

import app.prefs.BaseInfo;
import app.rates.InformerFactory;
import app.util2.LastKnownLocationProvider;
import history.HistoryStore;
import ru.yandex.common.clid.ClidPrefixTable;
import lannovo.settings.PreferencesMigrator;
import lannovo.trends.CacheStrategy;
import lannovo.trends.RegistryHolder;
import lannovo.trends.LannoVoSettings;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WidgetHost;
import region.model.InformerSource;
import widget.events.EventReporter;

public final class InformersUpdaterFactory {

    private final InformerFactory sharedConfig;
    private final appstate.ViewState clock;

    public InformersUpdaterFactory(InformerFactory sharedConfig, appstate.ViewState clock) {
        this.sharedConfig = sharedConfig;
        this.clock = clock;
    }

    public final LannoVoSettings createUpdater(Application application, BaseInfo clidSource,
                                                   LastKnownLocationProvider locationProvider, InformerSource preferences, ClidPrefixTable mainlineInfoPrefixTableFactory,
                                                   PreferencesMigrator informersStorage, WidgetElementType searchParams, RegistryHolder regionProvider,
                                                   Collection<WidgetHost> informerProviders, HistoryStore requestHelper,
                                                   RequestExecutorFactory requestExecutorFactory, CacheStrategy settings, EventReporter bugReporterAdapter) {
        InformerFactory informerBuilderFactory = this.sharedConfig;
        NoOpInformerListener homeApiConfig = new NoOpInformerListener();
        InformersSource informersSource = new InformersSource(application, informerBuilderFactory, clidSource, locationProvider, preferences, mainlineInfoPrefixTableFactory, searchParams, informerProviders, requestHelper, requestExecutorFactory, settings, homeApiConfig);
        appstate.ViewState clock = this.clock;
        return new InformersUpdateManager(informersStorage, regionProvider, informersSource, clock, bugReporterAdapter, settings);
    }

}
