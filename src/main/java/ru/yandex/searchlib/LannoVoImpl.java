/*
 * The concrete runtime that LannoVo.init publishes. Its constructor builds components in
 * dependency order. First comes a CachedClidProvider over the config's BaseInfo, then the logo URI
 * provider and CombinedFlags. Next the informer runtime is built from the config's updater
 * factory, using the clid provider, the location provider, the always-true checker and many
 * base-class components. The notification pieces come last. Every field is final and set once, and
 * each getter here returns its field as is, so all facade calls see the same objects.
 */
package ru.yandex.searchlib;

import android.app.Application;

import app.searchbar.BarStatsSource;
import app.searchbar.ClidNotificationMatcher;
import app.deeplink.InformerActions;
import app.delegate.DelegatingInfo;
import logo.LogoUriProvider;
import logo.LogoUriProviderFactory;
import report.bridge.LannovoReporter;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationComponent;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationSettings;
import searchpopup.PopupSearchUi;
import searchpopup.SearchUi;
import widget.events.EventReporter;
import lannovo.trends.CombinedFlags;
import lannovo.trends.LannoVoSettings;
import lannovo.trends.WidgetElementType;
import app.util2.LastKnownLocationProvider;
import voice.SpeechEngineProvider;

/**
 * The single runtime instance. It wires the components that LannoVoFacade's getters hand out.
 */
final class LannoVoImpl extends BaseLannoVo2 {
    /**
     * Field initializers run before the constructor body, so this checker is ready when
     * requestHelper and runtime receive it.
     */
    private final WidgetElementType conditionChecker = new AlwaysTrueChecker();
    final LannoVoSettings runtime;
    private final LogoUriProvider statsCollector;
    private final DelegatingInfo clidProvider;
    private final CombinedFlags requestHelper;
    private final ClidNotificationMatcher notificationController;
    private final InformerActions informerCache;
    private final NotificationSettings notificationSettings;

    LannoVoImpl(Application app, BaseLannoVo config) {
        // notificationsSettings and notificationHelper, used below, are set by this super
        // constructor.
        super(app, config, config.getViewState(), new EventReporter(), new LannovoReporter());
        LastKnownLocationProvider locationProvider = new LastKnownLocationProvider(app);

        // Built first because the logo provider and the runtime below both take it.
        clidProvider = new CachedClidProvider(config.getBaseInfo(), notificationsSettings);
        LogoUriProviderFactory configRef = config.getConfig();
        ClidPrefixTable clidPrefs = getClidProvider();
        NotificationPreferences preferences = notificationHelper;
        // getClass() throws NullPointerException when the config has no LogoUriProviderFactory;
        // create itself is a static call.
        configRef.getClass();
        statsCollector = LogoUriProviderFactory.create(clidProvider, locationProvider, clidPrefs, preferences);
        requestHelper = new CombinedFlags(conditionChecker, notificationHelper);
        // getInformers() is null unless the builder had an InformersUpdaterFactory or an informer
        // provider, and then this call throws NullPointerException.
        runtime = config.getInformers().createUpdater(app, clidProvider,
                locationProvider, getInformerSource(), getClidProvider(), notificationsSettings, conditionChecker,
                getRegistryHolder(), getListeners(), getHistoryStore(),
                getRequestExecutorFactory(), getCacheStrategy(), eventReporter);
        informerCache = new InformerActions();
        notificationController = new ClidNotificationMatcher(getClidProvider(), notificationHelper);
        // Fetched only for the NotificationComponent cast below, which throws ClassCastException
        // when the source is of another type.
        BarStatsSource barStatsSource = getBarStatsSource();
        NotificationSettings settings = new NotificationSettings(notificationHelper);
        ((NotificationComponent) barStatsSource).getClass();
        notificationSettings = settings;
    }

    @Override
    final ClidNotificationMatcher createWidgetPresenter() {
        return notificationController;
    }

    /**
     * Hands the reporter and the logo provider to the search UI; the cast requires that UI to be a
     * PopupSearchUi.
     */
    @Override
    protected final void configure(SearchUi network) {
        ((PopupSearchUi) network).attach(getReporter(), statsCollector);
    }

    final LogoUriProvider getLogoUriProvider() {
        return statsCollector;
    }

    /**
     * The voice availability object must itself be the SpeechEngineProvider, or this cast throws.
     */
    final SpeechEngineProvider getSpeechEngineProvider() {
        return (SpeechEngineProvider) super.getVoiceAvailability();
    }

    @Override
    final CombinedFlags getClidSender() {
        return requestHelper;
    }

    @Override
    final NotificationSettings getNotificationLogger() {
        return notificationSettings;
    }

    @Override
    final DelegatingInfo getClidProviderInfo() {
        return clidProvider;
    }

    @Override
    final WidgetElementType getConditionChecker() {
        return conditionChecker;
    }

    @Override
    final InformerActions getInformerActions() {
        return informerCache;
    }
}
