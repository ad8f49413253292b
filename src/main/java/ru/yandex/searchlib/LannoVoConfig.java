/*
 * Builds the immutable library configuration. Builder setters fill inherited fields and three
 * private ones. build() supplies a default request executor factory and calls buildInternal().
 * That method fills in defaults for the speech provider factory, the view state and the informer
 * updater factory, then calls LannoVoConfig's constructor, which reorders the arguments for
 * BaseLannoVo. BaseBuilder's constructor calls addInterceptor, so only a subclass that overrides
 * it, such as LannoVoBuilders.DefaultBuilder, can be constructed.
 */
package ru.yandex.searchlib;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import app.prefs.BaseInfo;
import app.prefs.ConstantPredicate;
import app.prefs.Lifecycle;
import app.prefs.SearchEntryPoint;
import app.prefs.Switchable;
import app.pkginfo.ArrayUtils;
import app.informers.InformerControllerFactory;
import app.rates.InformerFactory;
import logo.LogoUriProviderFactory;
import network.DefaultRequestExecutorFactory;
import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.searchlib.informers.InformersUpdaterFactory;
import ru.yandex.lannovo.widget.standalone.WidgetApplication;
import searchpopup.PopupSearchUi;
import searchpopup.SearchUi;
import region.model.InformerSource;
import speech.AndroidEngineProvider;
import speech.SpeechEngine;
import lannovo.trends.CacheStrategy;
import lannovo.trends.WidgetHost;
import app.update.NewAppChecker;
import voice.SpeechEngineProvider;
import voice.SpeechEngineProviderFactory;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;

/**
 * Immutable result of the builder. It carries no state beyond BaseLannoVo.
 */
public final class LannoVoConfig extends BaseLannoVo {

    public static class Builder extends BaseLannoVo.BaseBuilder<Builder, LannoVoConfig> {

        /**
         * Null means no speech engines. The LinkedHashSet keeps the order the engines were given
         * and drops duplicate entries.
         */
        private LinkedHashSet sourceSet = null;
        private SpeechEngineProviderFactory requestBuilder = null;
        /**
         * Read only when no InformersUpdaterFactory is set by build time; buildInternal then wraps
         * it with the view state.
         */
        private InformerFactory informerProvider = null;

        public Builder() {
            // Starts with the Android engine as the only source; a later setSources call replaces
            // the whole set.
            setSources(AndroidEngineProvider.getInstance());
            config = new LogoUriProviderFactory();
            state = new ArrayUtils();
            fixedSize = false;
        }

        /**
         * The request builder, executor factory and informer factory defaults are stored back into
         * the builder, so later builds reuse them. The ViewState default is a local variable, so
         * it is created anew on each build that had no setWidgetCallback.
         */
        protected final LannoVoConfig buildInternal() {
            if (requestBuilder == null) {
                requestBuilder = new SpeechEngineProviderFactory();
            }
            appstate.ViewState viewState = this.viewState;
            if (viewState == null) {
                viewState = new appstate.ViewState();
            }
            // An explicitly set informers factory wins. If neither it nor an informer provider is
            // set, informers stays null.
            if (informers == null && informerProvider != null) {
                informers = new InformersUpdaterFactory(informerProvider, viewState);
            }
            if (requestExecutorFactory == null) {
                requestExecutorFactory = new DefaultRequestExecutorFactory();
            }
            // Arguments follow LannoVoConfig's constructor order: bundleSyncer comes before the
            // entry point. The entry point is always a new DefaultSearchEntryPoint, and
            // preferences always get a fresh ArrayUtils.
            return new LannoVoConfig(searchUi, requestExecutorFactory, config,
                    new ArrayUtils(), viewState, requestBuilder.create(sourceSet), baseInfo,
                    bundleSyncer, new DefaultSearchEntryPoint(), widgetModules, state, fixedSize, informers,
                    widgetHosts, legacySwitch, defaultSwitch, cacheStrategy,
                    informerSource, widgetLifecycleListener, lifecycle, optionEnabled);
        }

        public final LannoVoConfig build() {
            if (requestExecutorFactory == null) {
                requestExecutorFactory = new DefaultRequestExecutorFactory();
            }
            return buildInternal();
        }

        public final Builder setTracker(BaseInfo tracker) {
            this.baseInfo = tracker;
            return this;
        }

        /**
         * This value is passed to the config constructor's disableOption parameter.
         */
        public final Builder disableOption() {
            this.optionEnabled = false;
            return this;
        }

        /**
         * Returns void, so it cannot be chained. The provider matters only if no
         * InformersUpdaterFactory is present when build runs.
         */
        public final void setInformerSource(InformerControllerFactory provider) {
            this.informerProvider = provider;
        }

        /**
         * The callbacks are stored as the view state, so setting them stops buildInternal from
         * creating a default ViewState.
         */
        public final Builder setWidgetCallback(WidgetApplication.ClickCallbacks callbacks) {
            this.viewState = callbacks;
            return this;
        }

        public final Builder setStatsProvider(InformerSource source) {
            this.informerSource = source;
            return this;
        }

        public final Builder setNetworkConfig(PopupSearchUi searchUi) {
            this.searchUi = searchUi;
            return this;
        }

        /**
         * Null entries are skipped. The list is created on the first non-null host, so an empty or
         * all-null array leaves widgetHosts as it was. Repeated calls append, and a null array
         * throws NullPointerException.
         */
        public final Builder addProviders(WidgetHost[] hosts) {
            for (WidgetHost host : hosts) {
                if (host != null) {
                    if (this.widgetHosts == null) {
                        this.widgetHosts = new ArrayList();
                    }
                    this.widgetHosts.add(host);
                }
            }
            return this;
        }

        /**
         * Non-null engines are counted first to size the set. Example: (a, null, b) gives a count
         * of 2 and a set holding a then b. A call with only nulls, or with no arguments, sets
         * sourceSet to null and drops earlier sources. A call with at least one engine clears the
         * existing set and refills it rather than appending.
         */
        public final Builder setSources(SpeechEngine... sources) {
            int nonnullCount = 0;
            if (sources.length > 0) {
                nonnullCount = 0;
                for (SpeechEngine source : sources) {
                    if (source != null) {
                        nonnullCount++;
                    }
                }
            }
            if (nonnullCount > 0) {
                if (this.sourceSet == null) {
                    this.sourceSet = new LinkedHashSet(nonnullCount);
                } else {
                    this.sourceSet.clear();
                }
                for (SpeechEngine source : sources) {
                    if (source != null) {
                        this.sourceSet.add(source);
                    }
                }
            } else {
                this.sourceSet = null;
            }
            return this;
        }

        @Deprecated
        public final Builder setLegacyCallback(ConstantPredicate callback) {
            this.legacySwitch = callback;
            return this;
        }

        public final Builder setConfigurator(WidgetLifecycleListener listener) {
            this.widgetLifecycleListener = listener;
            return this;
        }

        public final Builder setPolicy(NewAppChecker checker) {
            this.lifecycle = checker;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size list over the varargs array. With no arguments the list
         * is empty, not null.
         */
        public final void setInformers(WidgetModule... informers) {
            this.widgetModules = Arrays.asList(informers);
        }

        public final Builder setDefaultCallback(ConstantPredicate callback) {
            this.defaultSwitch = callback;
            return this;
        }

        /**
         * Throws unless a subclass overrides it. BaseBuilder's constructor calls it, so
         * constructing a plain Builder fails with AbstractMethodError.
         */
        protected void addInterceptor(CacheStrategy.NoOpStrategy interceptor) {
            throw new AbstractMethodError();
        }
    }

    /**
     * Here clidSyncer comes before legacyCallback. The super call moves clidSyncer to
     * BaseLannoVo's position after newPreferences.
     */
    LannoVoConfig(SearchUi network, RequestExecutorFactory requestExecutorFactory, LogoUriProviderFactory statusCallback,
                    ArrayUtils preferences, appstate.ViewState viewState, SpeechEngineProvider factoryBuilder,
                    BaseInfo tracker, BundleSyncer clidSyncer, SearchEntryPoint legacyCallback, List<WidgetModule> informers,
                    ArrayUtils state, boolean fixedSize, InformersUpdaterFactory informerBuilder,
                    ArrayList<WidgetHost> providers, Switchable enableCallback, Switchable newPreferences,
                    CacheStrategy interceptorFactory, InformerSource statsCollector, WidgetLifecycleListener windowConfigurator,
                    Lifecycle callback, boolean disableOption) {
        super(network, requestExecutorFactory, statusCallback, preferences, viewState, factoryBuilder, tracker,
                legacyCallback, informers, state, fixedSize, informerBuilder, providers, enableCallback, newPreferences,
                clidSyncer, interceptorFactory, statsCollector, windowConfigurator, callback, disableOption);
    }
}
