package ru.yandex.searchlib;

import android.net.Uri;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import region.model.InformerSource;
import logo.LogoUriProviderFactory;
import app.pkginfo.ArrayUtils;
import app.prefs.BaseInfo;
import app.prefs.Lifecycle;
import api.SplashOptions;
import app.prefs.SearchEntryPoint;
import app.prefs.Switchable;
import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.common.clid.ClidExtras;
import app.searchbar.BarStatsSource;
import searchpopup.SearchUi;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;
import lannovo.trends.CacheStrategy;
import lannovo.trends.WidgetHost;
import app.util2.LocationSource;
import voice.VoiceAvailability;

/**
 * Settings that BaseLannoVo2 reads once in its constructor. Only uri, backgroundExecutor,
 * widgetState and notificationSettings are not final.
 */
abstract class LannoVoConfig2 {
    /**
     * Starts null. BaseLannoVo2 reads this field directly rather than through a getter.
     */
    protected Uri uri;
    protected Executor backgroundExecutor;
    private final Switchable primaryListener;
    private final Switchable secondaryListener;
    private final boolean debug;
    private final ArrayUtils loader;
    private final InformerSource imageLoader;
    private final ClidExtras clidConfig;
    private final SearchUi storage;
    private final Executor executor;
    private final RequestExecutorFactory requestExecutorFactory;
    private final LocationSource statsSink;
    private final SplashOptions notifier;
    private final List<WidgetModule> modules;
    private final ArrayUtils fallbackLoader;
    private final BaseInfo factory;
    private final SearchEntryPoint handlerFactory;
    private final appstate.ViewState viewCache;
    private final WidgetLifecycleListener moduleFactory;
    private final VoiceAvailability tracker;
    private final Collection<WidgetHost> listeners;
    private final CacheStrategy requestHolder;
    private final boolean enabled;
    private final BundleSyncer preferencesCallback;
    private BarStatsSource widgetState;
    private Lifecycle notificationSettings;

    final BarStatsSource getWidgetState() {
        return widgetState;
    }

    final SplashOptions getNotifier() {
        return notifier;
    }

    final Switchable getPrimaryListener() {
        return primaryListener;
    }

    final ClidExtras getClidConfig() {
        return clidConfig;
    }

    final ArrayUtils getLoader() {
        return loader;
    }

    final BaseInfo getFactory() {
        return factory;
    }

    final LocationSource getStatsSink() {
        return statsSink;
    }

    final appstate.ViewState getViewCache() {
        return viewCache;
    }

    final InformerSource getImageLoader() {
        return imageLoader;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final RequestExecutorFactory getRequestExecutorFactory() {
        return requestExecutorFactory;
    }

    final SearchUi getStorage() {
        return storage;
    }

    /**
     * May be null. BaseLannoVo2 replaces null with an empty list.
     */
    final Collection<WidgetHost> getListeners() {
        return listeners;
    }

    final ArrayUtils getFallbackLoader() {
        return fallbackLoader;
    }

    /**
     * A null callback makes BaseLannoVo2 build a CrossPackageSyncer instead.
     */
    final BundleSyncer getPreferencesCallback() {
        return preferencesCallback;
    }

    final CacheStrategy getRequestHolder() {
        return requestHolder;
    }

    final List<WidgetModule> getModules() {
        return modules;
    }

    final SearchEntryPoint getHandlerFactory() {
        return handlerFactory;
    }

    final Lifecycle getNotificationSettings() {
        return notificationSettings;
    }

    final VoiceAvailability getTracker() {
        return tracker;
    }

    final WidgetLifecycleListener getModuleFactory() {
        return moduleFactory;
    }

    final Switchable getSecondaryListener() {
        return secondaryListener;
    }

    /**
     * Always null, so BaseLannoVo2 uses a new single-thread executor.
     */
    final Executor getExecutor() {
        return executor;
    }

    final boolean isDebug() {
        return debug;
    }

    /**
     * Several parameters land in fields of other names: requestExecutorBuilder to
     * requestExecutorFactory, iconLoader to fallbackLoader, imageLoader to loader,
     * widgetImageLoader to imageLoader, statsListener to primaryListener, clidProviderInfo to
     * factory.
     */
    protected LannoVoConfig2(SearchUi storage, RequestExecutorFactory requestExecutorBuilder,
                               SearchEntryPoint handlerFactory,
                               List<WidgetModule> modules, ArrayUtils iconLoader, boolean enabled,
                               Switchable statsListener, Switchable secondaryListener,
                               ArrayUtils imageLoader, appstate.ViewState viewCache, VoiceAvailability tracker,
                               BaseInfo clidProviderInfo, ArrayList<WidgetHost> listeners,
                               BundleSyncer preferencesCallback, CacheStrategy requestHolder,
                               InformerSource widgetImageLoader,
                               WidgetLifecycleListener moduleFactory, Lifecycle notificationSettings, boolean debug) {
        this.storage = storage;
        this.requestExecutorFactory = requestExecutorBuilder;
        this.handlerFactory = handlerFactory;
        // notifier, executor, clidConfig, statsSink and widgetState are always null here.
        // BaseLannoVo2 falls back to defaults for all but the notifier, which it passes on as
        // null.
        this.notifier = null;
        this.viewCache = viewCache;
        this.modules = modules;
        this.fallbackLoader = iconLoader;
        // Always true, whatever the enabled argument says.
        this.enabled = true;
        this.primaryListener = statsListener;
        this.secondaryListener = secondaryListener;
        this.loader = imageLoader;
        this.tracker = tracker;
        this.factory = clidProviderInfo;
        this.listeners = listeners;
        this.preferencesCallback = preferencesCallback;
        this.executor = null;
        this.requestHolder = requestHolder;
        this.clidConfig = null;
        this.imageLoader = widgetImageLoader;
        this.statsSink = null;
        this.moduleFactory = moduleFactory;
        this.widgetState = null;
        this.notificationSettings = notificationSettings;
        this.debug = debug;
        this.backgroundExecutor = null;
        this.uri = null;
    }

    /**
     * B and C name the concrete builder and config types of a subclass. debug starts false, and
     * bundleSyncer and widgetHosts start null.
     */
    protected abstract static class Builder<B extends Builder, C extends LannoVoConfig2> {
        protected boolean debug = false;
        protected BundleSyncer bundleSyncer = null;
        protected InformerSource informerSource;
        protected ArrayUtils state;
        protected boolean fixedSize;
        protected SearchUi searchUi;
        protected RequestExecutorFactory requestExecutorFactory;
        protected WidgetLifecycleListener widgetLifecycleListener;
        protected ArrayList widgetHosts = null;
        protected LogoUriProviderFactory config;
        protected List<WidgetModule> widgetModules;
        protected Lifecycle lifecycle;
        protected Switchable legacySwitch;
        protected Switchable defaultSwitch;
        protected BaseInfo baseInfo;
        protected appstate.ViewState viewState;
        protected CacheStrategy cacheStrategy;
        protected boolean optionEnabled = true;

        protected abstract void addInterceptor(CacheStrategy.NoOpStrategy strategy);

    }
}
