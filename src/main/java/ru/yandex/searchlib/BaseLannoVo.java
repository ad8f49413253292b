package ru.yandex.searchlib;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.ArrayList;
import java.util.List;

import app.prefs.BaseInfo;
import app.prefs.Lifecycle;
import app.prefs.SearchEntryPoint;
import app.prefs.Switchable;
import app.pkginfo.ArrayUtils;
import logo.LogoUriProviderFactory;
import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.searchlib.informers.InformersUpdaterFactory;
import searchpopup.SearchUi;
import region.model.InformerSource;
import lannovo.trends.CacheStrategy;
import lannovo.trends.WidgetHost;
import voice.SpeechEngineProvider;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;

/**
 * Adds the informer updater factory and logo config to the shared LannoVoConfig2 fields. Every other
 * argument is passed straight through.
 */
abstract class BaseLannoVo extends LannoVoConfig2 {
    private final InformersUpdaterFactory informers;
    private final LogoUriProviderFactory config;

    final InformersUpdaterFactory getInformers() {
        return this.informers;
    }

    public LogoUriProviderFactory getConfig() {
        return this.config;
    }

    protected BaseLannoVo(SearchUi network, RequestExecutorFactory requestExecutorFactory,
                            LogoUriProviderFactory config, ArrayUtils preferences, appstate.ViewState viewState,
                            SpeechEngineProvider factoryBuilder,
                            BaseInfo tracker, SearchEntryPoint legacyCallback, List<WidgetModule> informers,
                            ArrayUtils state, boolean fixedSize, InformersUpdaterFactory informerBuilder,
                            ArrayList<WidgetHost> providers, Switchable enableCallback, Switchable newPreferences,
                            BundleSyncer clidSyncer, CacheStrategy interceptorFactory,
                            InformerSource statsCollector, WidgetLifecycleListener windowConfigurator,
                            Lifecycle callback, boolean disableOption) {
        // LannoVoConfig2 takes these arguments in a different order than this constructor receives
        // them. A new parameter must be placed to match the super signature, not this one.
        super(network, requestExecutorFactory, legacyCallback, informers, state, fixedSize,
                enableCallback, newPreferences, preferences, viewState, factoryBuilder,
                tracker, providers, clidSyncer, interceptorFactory, statsCollector, windowConfigurator,
                callback, disableOption);
        this.config = config;
        this.informers = informerBuilder;
    }

    /**
     * Self-typed builder. B is the concrete builder type and C is the config it builds.
     */
    protected abstract static class BaseBuilder<B extends BaseBuilder, C extends BaseLannoVo>
            extends LannoVoConfig2.Builder<B, C> {

        protected InformersUpdaterFactory informers;

        protected BaseBuilder() {
            state = new ArrayUtils();
            // This is a virtual call from a constructor. It runs the subclass override before the
            // subclass's own constructor body. A builder that does not override addInterceptor
            // cannot be constructed, because LannoVoConfig.Builder's version throws.
            addInterceptor(new CacheStrategy.NoOpStrategy());
        }
    }
}
