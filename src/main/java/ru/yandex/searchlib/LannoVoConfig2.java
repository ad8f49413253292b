/*
 * Subclasses pass resolved builder values to the protected constructor. It stores most of them and
 * fixes several others to constant values. The getters are final and package-private, so only code
 * in this package reads them, and BaseLannoVo2 reads each one once while it builds its parts.
 */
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
 * widgetState and lifecycle are not final.
 */
abstract class LannoVoConfig2 {
    /**
     * Starts null. BaseLannoVo2 reads this field directly rather than through a getter.
     */
    protected Uri uri;
    /**
     * The constructor sets this to null, and no getter returns it. BaseLannoVo2 takes its
     * background executor from getExecutor instead.
     */
    protected Executor backgroundExecutor;
    private final Switchable primaryListener;
    private final Switchable secondaryListener;
    private final boolean debug;
    private final ArrayUtils loader;
    private final InformerSource informerSource;
    private final ClidExtras clidConfig;
    private final SearchUi searchUi;
    private final Executor executor;
    private final RequestExecutorFactory requestExecutorFactory;
    private final LocationSource locationSource;
    private final SplashOptions splashOptions;
    private final List<WidgetModule> modules;
    private final ArrayUtils fallbackLoader;
    private final BaseInfo baseInfo;
    private final SearchEntryPoint searchEntryPoint;
    private final appstate.ViewState viewState;
    private final WidgetLifecycleListener widgetLifecycleListener;
    private final VoiceAvailability voiceAvailability;
    private final Collection<WidgetHost> widgetHosts;
    private final CacheStrategy cacheStrategy;
    /**
     * The constructor ignores its enabled parameter and stores true, so isEnabled always returns
     * true.
     */
    private final boolean enabled;
    private final BundleSyncer bundleSyncer;
    /**
     * widgetState and lifecycle are not final. widgetState starts null, which BaseLannoVo2
     * replaces with a new NotificationComponent.
     */
    private BarStatsSource widgetState;
    private Lifecycle lifecycle;

    final BarStatsSource getWidgetState() {
        return widgetState;
    }

    final SplashOptions getSplashOptions() {
        return splashOptions;
    }

    /**
     * A null predicate here becomes an always-true predicate in BaseLannoVo2. The same holds for
     * getSecondaryListener.
     */
    final Switchable getPrimaryListener() {
        return primaryListener;
    }

    /**
     * Always null from this constructor, so BaseLannoVo2 builds its ClidPrefixTable with a new
     * ClidExtras.
     */
    final ClidExtras getClidConfig() {
        return clidConfig;
    }

    final ArrayUtils getLoader() {
        return loader;
    }

    final BaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Always null from this constructor.
     */
    final LocationSource getLocationSource() {
        return locationSource;
    }

    final appstate.ViewState getViewState() {
        return viewState;
    }

    final InformerSource getInformerSource() {
        return informerSource;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final RequestExecutorFactory getRequestExecutorFactory() {
        return requestExecutorFactory;
    }

    final SearchUi getSearchUi() {
        return searchUi;
    }

    /**
     * May be null. BaseLannoVo2 replaces null with an empty list.
     */
    final Collection<WidgetHost> getWidgetHosts() {
        return widgetHosts;
    }

    final ArrayUtils getFallbackLoader() {
        return fallbackLoader;
    }

    /**
     * A null callback makes BaseLannoVo2 build a CrossPackageSyncer instead.
     */
    final BundleSyncer getBundleSyncer() {
        return bundleSyncer;
    }

    final CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * May be null. BaseLannoVo2 treats null and empty alike when it picks the lifecycle listener,
     * and it skips module registration in attach only for null.
     */
    final List<WidgetModule> getModules() {
        return modules;
    }

    final SearchEntryPoint getSearchEntryPoint() {
        return searchEntryPoint;
    }

    final Lifecycle getLifecycle() {
        return lifecycle;
    }

    final VoiceAvailability getVoiceAvailability() {
        return voiceAvailability;
    }

    /**
     * BaseLannoVo2 reads this only when the module list is non-empty, and uses an IntentHelper if
     * it is null.
     */
    final WidgetLifecycleListener getWidgetLifecycleListener() {
        return widgetLifecycleListener;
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
     * widgetHosts arrives as an ArrayList but is stored and returned as a Collection. The enabled
     * parameter is accepted but not stored.
     */
    protected LannoVoConfig2(SearchUi searchUi, RequestExecutorFactory requestExecutorFactory,
                               SearchEntryPoint searchEntryPoint,
                               List<WidgetModule> modules, ArrayUtils fallbackLoader, boolean enabled,
                               Switchable primaryListener, Switchable secondaryListener,
                               ArrayUtils loader, appstate.ViewState viewState, VoiceAvailability voiceAvailability,
                               BaseInfo baseInfo, ArrayList<WidgetHost> widgetHosts,
                               BundleSyncer bundleSyncer, CacheStrategy cacheStrategy,
                               InformerSource informerSource,
                               WidgetLifecycleListener widgetLifecycleListener, Lifecycle lifecycle, boolean debug) {
        this.searchUi = searchUi;
        this.requestExecutorFactory = requestExecutorFactory;
        this.searchEntryPoint = searchEntryPoint;
        // splashOptions, executor, clidConfig, locationSource and widgetState are always null
        // here. BaseLannoVo2 falls back to defaults for all but the splash options, which it
        // passes on as null.
        this.splashOptions = null;
        this.viewState = viewState;
        this.modules = modules;
        this.fallbackLoader = fallbackLoader;
        this.enabled = true;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        this.loader = loader;
        this.voiceAvailability = voiceAvailability;
        this.baseInfo = baseInfo;
        this.widgetHosts = widgetHosts;
        this.bundleSyncer = bundleSyncer;
        this.executor = null;
        this.cacheStrategy = cacheStrategy;
        this.clidConfig = null;
        this.informerSource = informerSource;
        this.locationSource = null;
        this.widgetLifecycleListener = widgetLifecycleListener;
        // widgetState is set to null here, so any value must be assigned after construction.
        this.widgetState = null;
        this.lifecycle = lifecycle;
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
        /**
         * optionEnabled starts true, unlike debug, which starts false. fixedSize and the other
         * reference fields start at the Java defaults of false and null.
         */
        protected boolean optionEnabled = true;

        /**
         * Subclass builders receive a NoOpStrategy through this hook.
         */
        protected abstract void addInterceptor(CacheStrategy.NoOpStrategy strategy);

    }
}
