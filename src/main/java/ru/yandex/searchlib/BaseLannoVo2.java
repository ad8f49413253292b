/*
 * Resolves each configuration value to a concrete part, filling in defaults where the config gives
 * null, and hands shared objects such as the serial executor, NotificationPreferences and
 * ClidPrefixTable to several parts at once. start then installs the preferences crash handler,
 * queues the clid broadcast task and initializes the clid table. attach connects the event sender,
 * registers URI handlers with the reporter and feature flags with the RegistryHolder, starts
 * modules that provide a controller, and posts delayed notification and module work to the calling
 * thread's Handler. Subclasses supply the flags, clid info, settings and search UI setup through
 * the abstract methods.
 */
package ru.yandex.searchlib;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.deeplink.InformerActions;
import app.deeplink.BarUriHandler;
import app.deeplink.LogoSearchAction;
import app.deeplink.ShowBarUriHandler;
import app.delegate.DelegatingInfo;
import events.DefaultEventStore;
import widget.events.EventReporter;
import events.EventStore;
import app.util.IntentHelper;
import history.HistoryStore;
import region.model.InformerSource;
import app.pkginfo.ArrayUtils;
import app.prefs.ConstantPredicate;
import app.prefs.DefaultPreferencesManager;
import api.InitOptions;
import app.prefs.Lifecycle;
import api.SplashOptions;
import app.prefs.ReadyListener;
import app.prefs.SearchEntryPoint;
import app.prefs.Switchable;
import app.prefs.Togglable;
import report.bridge.LannovoReporter;
import ru.yandex.common.clid.BarChangeTracker;
import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.common.clid.ClidExtras;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.common.clid.ClidRefresher;
import ru.yandex.common.clid.ClidSyncManager;
import ru.yandex.common.clid.CrossPackageSyncer;
import ru.yandex.lannovo.notification.NotificationComponent;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.notification.NotificationServiceProvider;
import ru.yandex.lannovo.notification.NotificationSettings;
import ru.yandex.lannovo.notification.NotificationStrategy;
import ru.yandex.lannovo.notification.NotificationUtils;
import app.searchbar.BarAnalyticsReporter;
import app.searchbar.BarStatsCollector;
import app.searchbar.BarStatsSource;
import app.searchbar.ClidNotificationMatcher;
import searchpopup.SearchUi;
import lannovo.settings.PreferencesMigrator;
import lannovo.settings.LannoVoPreferences;
import widget.standalone.RoundedCornersUpdater;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;
import lannovo.trends.CacheStrategy;
import lannovo.trends.CombinedFlags;
import lannovo.trends.CompositeFlags;
import lannovo.trends.FeatureFlags;
import lannovo.trends.NotifyAwareFlags;
import lannovo.trends.RegistryHolder;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WidgetHost;
import app.util2.BackgroundExecutors;
import app.util2.LastKnownLocationProvider;
import app.util2.LocationSource;
import app.util2.RangeUtils;
import app.util2.SharedPrefsUtils;
import voice.VoiceAvailability;

/**
 * Builds the library's parts from a LannoVoConfig2 and wires them together. start and attach
 * finish setup after construction.
 */
abstract class BaseLannoVo2 {
    protected final Application app;
    private final Uri uri;
    final EventReporter eventReporter;
    private final BarStatsSource barStatsSource;
    private final ArrayUtils arrayUtils;
    private final BundleSyncer bundleSyncer;
    private final RequestExecutorFactory requestExecutorFactory;
    private final SearchUi searchUi;
    private final InformerSource informerSource;
    private final ClidPrefixTable clidProvider;
    private final VoiceAvailability voiceAvailability;
    private final Executor executor;
    private final Executor backgroundExecutor;
    private volatile DefaultPreferencesManager preferencesManager;
    private final List<WidgetModule> modules;
    private final ClidSyncManager clidSyncManager;
    private final appstate.ViewState viewCache;
    private final Togglable togglable;
    private final BarStatsCollector statsCollector;
    private final Switchable primaryListener;
    private final SearchEntryPoint entryPoint;
    private final HistoryStore historyStore;
    private final CacheStrategy cacheStrategy;
    private final LannovoReporter reporter;
    private final NotificationUpdater notificationUpdater;
    final NotificationPreferences notificationHelper;
    private final EventStore eventStore;
    private final NotificationServiceProvider serviceProvider;
    final PreferencesMigrator notificationsSettings;
    private final Collection<WidgetHost> listeners;
    private final WidgetLifecycleListener lifecycleListener;
    private final boolean debug;
    private final RegistryHolder registryHolder = new RegistryHolder();
    private final Switchable secondaryListener;
    private final Lifecycle lifecycle;
    private final ClidRefresher clidRefresher;

    protected BaseLannoVo2(final Application application, final LannoVoConfig2 config,
                             final appstate.ViewState viewCache,
                             final EventReporter eventReporter, final LannovoReporter reporter) {
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order. The same
        // instance goes to ClidPrefixTable, NotificationUpdater and ClidRefresher, and start also
        // queues work on it.
        this.executor = AsyncTask.SERIAL_EXECUTOR;
        this.app = application;
        this.viewCache = viewCache;
        this.reporter = reporter;
        this.eventStore = new DefaultEventStore(application);
        this.eventReporter = eventReporter;
        final BundleSyncer preferencesCallback = config.getBundleSyncer();
        this.bundleSyncer = ((preferencesCallback != null) ? preferencesCallback : new CrossPackageSyncer(application, eventReporter));
        // The order of these assignments matters because later constructors take earlier fields.
        // For example, clidProvider needs notificationHelper and notificationsSettings, and
        // statsCollector needs all three.
        this.notificationHelper = new NotificationPreferences(application, viewCache, eventReporter, this.bundleSyncer);
        final LannoVoPreferences oldPreferences = new LannoVoPreferences(application);
        this.notificationsSettings = new PreferencesMigrator(application, oldPreferences);
        final ClidExtras clidConfig = config.getClidConfig();
        this.clidProvider = new ClidPrefixTable(application, this.executor,
                this.notificationHelper, this.notificationsSettings, new IntentHelper(), (clidConfig != null) ? clidConfig : new ClidExtras());
        this.entryPoint = config.getSearchEntryPoint();
        final SplashOptions notifier = config.getSplashOptions();
        this.modules = config.getModules();
        // findActiveModule reads this.modules, so modules must be assigned first. If this call
        // came before the assignment, it would see null and pass null.
        this.notificationUpdater = new NotificationUpdater(application, this.notificationHelper, this.clidProvider,
                this.executor, this.notificationsSettings, notifier, this.findActiveModule(), config.getFallbackLoader());
        // A missing predicate becomes ConstantPredicate.alwaysTrue(), so callers never see null
        // here. togglable wraps the resolved primary predicate.
        this.primaryListener = ((config.getPrimaryListener() != null) ? config.getPrimaryListener() : ConstantPredicate.alwaysTrue());
        this.secondaryListener = ((config.getSecondaryListener() != null) ? config.getSecondaryListener() : ConstantPredicate.alwaysTrue());
        this.togglable = new TrendCondition(this.notificationHelper, this.primaryListener);
        this.clidSyncManager = new ClidSyncManager(application, this.clidProvider, eventReporter);
        this.clidRefresher = new ClidRefresher(application, this.clidProvider, this.executor, eventReporter);
        this.historyStore = new HistoryStore(application);
        this.requestExecutorFactory = config.getRequestExecutorFactory();
        this.arrayUtils = config.getLoader();
        this.voiceAvailability = config.getVoiceAvailability();
        final Collection<WidgetHost> listeners = config.getWidgetHosts();
        this.listeners = ((listeners != null) ? listeners : Collections.emptyList());
        this.searchUi = config.getSearchUi();
        final Executor backgroundExecutor = config.getExecutor();
        // When the config gives no executor, each instance creates its own single-thread executor.
        // LannoVoConfig2.getExecutor always returns null, so that is the usual case.
        this.backgroundExecutor = ((backgroundExecutor != null) ? backgroundExecutor : Executors.newSingleThreadExecutor());
        this.cacheStrategy = config.getCacheStrategy();
        this.statsCollector = new BarStatsCollector(application, this.clidProvider, this.notificationHelper, this.notificationsSettings, new BarAnalyticsReporter(eventReporter));
        final InformerSource imageLoader = config.getInformerSource();
        this.informerSource = ((imageLoader != null) ? imageLoader : new DetectedRegionSource());
        final LocationSource statsSink = config.getLocationSource();
        if (statsSink == null) {
            new LastKnownLocationProvider(application);
        }
        this.serviceProvider = new NotificationServiceProvider();
        WidgetLifecycleListener moduleFactory;
        // With a null or empty module list the listener is always WidgetLifecycleListener.NONE and
        // the configured one is ignored. Otherwise the configured listener is used, or an
        // IntentHelper if none is set.
        if (this.modules == null || this.modules.isEmpty()) {
            moduleFactory = WidgetLifecycleListener.NONE;
        } else {
            moduleFactory = config.getWidgetLifecycleListener();
            if (moduleFactory == null) {
                moduleFactory = new IntentHelper();
            }
        }
        this.lifecycleListener = moduleFactory;
        final BarStatsSource widgetState = config.getWidgetState();
        // attach casts this value to NotificationComponent, so a configured widget state must be
        // of that type.
        this.barStatsSource = ((widgetState != null) ? widgetState : new NotificationComponent());
        this.lifecycle = config.getLifecycle();
        this.debug = config.isDebug();
        this.uri = config.uri;
    }

    /**
     * Runs a RoundedCornersUpdater on the shared BackgroundExecutors.EXECUTOR with this instance's
     * lifecycle listener. It does nothing when RangeUtils reports the list empty. TaskRunnable
     * calls it with the module list.
     */
    public static void pushTasks(BaseLannoVo2 base, List items) {
        final Application context = base.app;
        if (!RangeUtils.isEmptyCollection(items)) {
            BackgroundExecutors.EXECUTOR.execute(
                    new RoundedCornersUpdater(context, base.lifecycleListener, items)
            );
        }
    }


    final void start() {
        SharedPrefsUtils.installSharedPrefsCrashHandler(this.notificationHelper);
        // The broadcast task goes onto the serial executor, so it runs after any tasks already
        // queued there.
        executor.execute(new ClidBroadcastTask(this));
        this.clidProvider.init();
        Log.i("[SL:BaseLannoVoImpl]", "SL version: 6033000");
    }

    /**
     * Takes the device UUID from the subclass's clid info and passes it with the subclass's flags
     * and the primary-predicate toggle to statsCollector, which decides whether a day-use report
     * is due.
     */
    final void sendClid() {
        final String clid = this.getClidProviderInfo().getDeviceUuid();
        final CombinedFlags sender = this.getClidSender();

        this.statsCollector.reportDayUseIfDue(clid, sender, this.togglable);
    }

    @Nullable
    abstract InformerActions getInformerActions();

    abstract ClidNotificationMatcher createWidgetPresenter();

    /**
     * Casts this to LannoVoImpl, so only that subclass can complete attach.
     */
    final void attach(InitOptions eventSender) {
        // The event sender is set before any listener below is added, so the BarChangeTracker is
        // registered on a reporter that already has its sender.
        this.eventReporter.setEventSender(eventSender);
        this.getClidProvider().addListener(new BarChangeTracker(this.app, this.getClidProvider(), this.notificationHelper,
                this.notificationsSettings, this.eventReporter));
        final LannoVoImpl impl = (LannoVoImpl) this;
        // new Handler() binds to the calling thread's Looper, so attach must run on a thread that
        // has one. The update with default show parameters is scheduled 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.scheduleUpdate(app,
                        NotificationStrategy.ShowParams.DEFAULT, true);
            }
        }, 100L);
        final ShowBarUriHandler uriHandler = new ShowBarUriHandler(this.notificationUpdater);
        // Two handlers are registered: uriHandler under a null name and LogoSearchAction under
        // "notification". LaunchActivity later looks handlers up by URI through this reporter.
        this.reporter.registerWidget(null, uriHandler);
        if (this.modules != null) {
            for (final WidgetModule m : this.modules) {
                m.getWidgetInfo().setListener(reporter);
            }
        }

        final NotificationComponent barComponent = (NotificationComponent) barStatsSource;
        BarUriHandler.BarRequestFactory.BarRequestFactoryImpl requestFactory = new BarUriHandler.BarRequestFactory.BarRequestFactoryImpl();
        final LogoSearchAction logoSearchAction = new LogoSearchAction(impl.getLogoUriProvider(),
                impl.getClidSender(), clidProvider, eventReporter, entryPoint, impl.getInformerActions(), viewCache, requestFactory);
        this.reporter.registerWidget("notification", logoSearchAction);
        final RegistryHolder registryHolder =  this.registryHolder; 
        final NotifyAwareFlags flags = NotifyAwareFlags.create(this.app,
                this.getClidSender(), this.togglable, this.notificationHelper,
                this.clidProvider, this.app.getPackageName());
        // The notification-aware flags are registered before any module controller, so they come
        // first in the registry that getFlags returns.
        registryHolder.register(flags);
        if (this.modules != null) {
            for (final WidgetModule m2 : this.modules) {
                final FeatureFlags f = m2.getWidgetInfo().createController(this.app);
                // A module whose controller is null is neither registered nor started.
                if (f != null) {
                    registryHolder.register(f);
                    m2.start(this.app);
                }
            }
            // Only when modules is non-null, TaskRunnable passes the module list to pushTasks
            // after 2000 ms.
            new Handler().postDelayed(new TaskRunnable(impl, modules), 2000L);
        }
        this.configure(this.searchUi);
        // When the runtime signals ready, the default notification is shown.
        impl.runtime.setTrigger(new ReadyListener(){

            @Override
            public void onReady() {
                NotificationUtils.showDefault(app);
            }
        });
    }

    protected abstract void configure(final SearchUi searchUi);

    /**
     * Returns the first module in list order that reports standalone, or null if none does or the
     * list is null.
     */
    public final WidgetModule findActiveModule() {
        if (this.modules != null) {
            for (final WidgetModule m : this.modules) {
                if (m.isStandalone()) {
                    return m;
                }
            }
        }
        return null;
    }

    final NotificationStrategy getNotificationStrategy() {
        this.serviceProvider.getClass();
        return NotificationServiceProvider.getInstance(this.app);
    }

    final Lifecycle getLifecycle() {
        return (this.lifecycle);
    }

    final WidgetLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    abstract NotificationSettings getNotificationLogger();

    final BarStatsSource getBarStatsSource() {
        return this.barStatsSource;
    }

    final Switchable getSecondaryListener() {
        return this.secondaryListener;
    }

    final boolean isDebug() {
        return this.debug;
    }

    final Uri getUri() {
        return uri;
    }

    /**
     * Double-checked locking creates the manager on first use. The volatile field makes the fully
     * built instance visible to other threads, and the second null check under the lock stops two
     * racing threads from each building one.
     */
    final DefaultPreferencesManager getNotifierLazy() {
        if (preferencesManager == null) {
        	synchronized (this) {
                if (preferencesManager == null) {
                    preferencesManager = new DefaultPreferencesManager(app, bundleSyncer);
                }
			}
        }
        return preferencesManager;
    }

    final ClidPrefixTable getClidProvider() {
        return this.clidProvider;
    }

    final Executor getSerialExecutor() {
        return this.executor;
    }

    final Togglable getTogglable() {
        return this.togglable;
    }

    VoiceAvailability getVoiceAvailability() {
        return voiceAvailability;
    }

    public final List<WidgetModule> getModules() {
        return this.modules;
    }

    final Switchable getPrimaryListener() {
        return this.primaryListener;
    }

    final InformerSource getInformerSource() {
        return this.informerSource;
    }

    final ArrayUtils getArrayUtils() {
        return this.arrayUtils;
    }

    final ClidSyncManager getClidSyncManager() {
        return this.clidSyncManager;
    }

    final appstate.ViewState getViewCache() {
        return this.viewCache;
    }

    final SearchEntryPoint getEntryPoint() {
        return this.entryPoint;
    }

    final RequestExecutorFactory getRequestExecutorFactory() {
        return requestExecutorFactory;
    }

    final LannovoReporter getReporter() {
        return this.reporter;
    }

    abstract CombinedFlags getClidSender();

    abstract DelegatingInfo getClidProviderInfo();

    abstract WidgetElementType getConditionChecker();

    final Collection<WidgetHost> getListeners() {
        return this.listeners;
    }

    final SearchUi getSearchUi() {
        return this.searchUi;
    }

    final CacheStrategy getCacheStrategy() {
        return this.cacheStrategy;
    }

    final RegistryHolder getRegistryHolder() {
        return this.registryHolder;
    }

    /**
     * The registry holds the flags registered in attach, so it is only complete after attach has
     * run.
     */
    final CompositeFlags getFlags() {
        return this.registryHolder.getRegistry();
    }

    final HistoryStore getHistoryStore() {
        return this.historyStore;
    }

    final ClidRefresher getClidRefresher() {
        return this.clidRefresher;
    }

    final Executor getBackgroundExecutor() {
        return this.backgroundExecutor;
    }

    final EventStore getEventStore() {
        return this.eventStore;
    }

}
