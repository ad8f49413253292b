/*
 * Configures app-wide metrics in onCreate and, in the main process, starts LannoVo under a
 * 10-second timeout. The metrics config collects crash reporting, the clids from ClidStore, a
 * pulse config and ANR monitoring before initialize is called, after which activity auto-tracking
 * and the session callbacks are attached. MetricaInitializer then builds the whole LannoVo graph
 * (search facade, speech engine, widget modules, device ids, preferences and reporter) and passes
 * it to LannoVo.init. The small nested classes adapt LannoVo interfaces to this app.
 */
package ru.yandex.lannovo.widget.standalone;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import appstate.ViewState;

import com.yandex.metrica.PulseConfig;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaInternal;
import com.yandex.metrica.YandexMetricaInternalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import history.HistoryStore;
import app.informers.InformerControllerFactory;
import widget.standalone.ClidStore;
import widget.standalone.ExtWidgetModule;
import widget.standalone.StandaloneWidgetModule;
import app.pkginfo.ArrayUtils;
import app.prefs.BaseInfo;
import app.prefs.ConstantPredicate;
import app.prefs.EventReporter;
import api.Initializer;
import prefs.WidgetCallbacks;
import facade.DefaultSearchFacade;
import startup.StartupTimer;
import app.update.NewAppChecker;
import app.update.LannoVoWidget;
import app.util2.AppUtils;
import lannovo.trends.WidgetHost;
import speech.NullEngine;
import speech.SpeechEngine;
import speech.YandexEngineProvider;
import searchpopup.PopupSearchUi;
import events.DeviceIds;

import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.LannoVoBuilders;
import ru.yandex.lannovo.widget.ext.SearchLineWidgetConfig;
import ru.yandex.lannovo.widget.ext.preferences.RegionPreferenceSource;
import ru.yandex.speechkit.SpeechKit;
import ru.yandex.speechkit.SpeechKitException;

/**
 * Sets up metrics in every process. LannoVo is set up only in the main process.
 */
public class WidgetApplication extends Application {

    /**
     * 10 s gives 10000 ms, the limit handed to LannoVo.initWithTimeout.
     */
    private static final long initTimeoutMillis =
            TimeUnit.SECONDS.toMillis(10L);

    public static final int DEFAULT_ID = 0;

    @Override
    public final void onCreate() {
        super.onCreate();

        YandexMetricaInternalConfig.Builder configBuilder =
                YandexMetricaInternalConfig.newInternalConfigBuilder("00000000-0000-0000-0000-000000000000")
                        .withCrashReporting(true);

        // ClidStore renders its clids for this context into the map that is attached to the
        // metrics config.
        Map<String, String> metricaClids = ClidStore.getInstance().getRenderer(this);

        configBuilder.withClids(metricaClids, true);
        if (!TextUtils.isEmpty(null)) {
            Log.d("[SL:WidgetApplication]", "Use metrica custom host: null");
            configBuilder.withCustomHosts(Collections.singletonList(null));
            YandexMetricaInternal.clearAppEnvironment();
        }

        // Pulse reporting runs under the "AWIDGET" name, with histograms on and channel 0.
        PulseConfig.Builder builder =
                PulseConfig.newBuilder(this, "AWIDGET").withHistogramsReporting(true);
        builder.withChannelId(0);
        configBuilder.withPulseConfig(builder.build());
        // Enable anr monitoring
        configBuilder.withAnrMonitoring(true);

        // Metrics must be started before activity tracking and before LannoVo. LannoVo's
        // reporter and device-id provider both call into it.
        YandexMetricaInternal.initialize(getApplicationContext(), configBuilder.build());

        YandexMetrica.enableActivityAutoTracking(this);
        // MetricaSessionCallbacks is registered for every activity in this process.
        registerActivityLifecycleCallbacks(new MetricaSessionCallbacks());

        // LannoVo is initialized only in the main process
        if (AppUtils.isMainProcess(this)) {
            LannoVo.initWithTimeout(new MetricaInitializer(this), initTimeoutMillis);
            // The timer is stopped in MetricaInitializer.initLannoVo through
            // reportStartupDuration.
            StartupTimer.startTiming();
            // The handler is set once per main process, after LannoVo init has been requested.
            LannoVo.setErrorHandler(new NonFatalErrorReporter());
        }
    }

    /**
     * Builds and starts the full LannoVo setup. Handed to initWithTimeout.
     */
    private static final class MetricaInitializer implements Initializer {

        final Application application;

        MetricaInitializer(Application application) {
            this.application = application;
        }

        @Override
        public final void initLannoVo() {
            StartupTimer.reportStartupDuration();

            // Each report first resumes the named reporter's session, sends through the main
            // metrics API, then pauses that session again, so every event and error is bracketed
            // by a resume and a pause on the same reporter.
            EventReporter reporter = new EventReporter() {
                @Override
                public void reportError(String message, Throwable exception) {
                    YandexMetrica.getReporter(application, "00000000-0000-0000-0000-000000000000")
                            .resumeSession();
                    YandexMetrica.reportError(message, exception);
                    YandexMetrica.getReporter(application, "00000000-0000-0000-0000-000000000000")
                            .pauseSession();
                }

                @Override
                public void reportEvent(String eventId, Map<String, Object> data) {
                    YandexMetrica.getReporter(application, "00000000-0000-0000-0000-000000000000")
                            .resumeSession();
                    YandexMetrica.reportEvent(eventId, data);
                    YandexMetrica.getReporter(application, "00000000-0000-0000-0000-000000000000")
                        .pauseSession();
                }
            };

            // One history store backs the search facade, which in turn feeds the popup search UI.
            HistoryStore historyStore = new LannoVoPreferences(application);
            DefaultSearchFacade searchFacade = new DefaultSearchFacade(application, historyStore);
            // If SpeechKit setup throws SpeechKitException, NullEngine is used so popup search still gets a
            // non-null engine.
            SpeechEngine speechEngine = null;
            try {
            SpeechKit.getInstance().init(application);
            speechEngine = YandexEngineProvider.getInstance();
            } catch (SpeechKitException e){
              speechEngine = NullEngine.getInstance();
            }

            PopupSearchUi implManager = new PopupSearchUi(searchFacade, speechEngine);

            // The standalone module gets a new LannoVoWidget and callbacks with no members of
            // their own; the ext module is driven by the search-line widget config.
            LannoVoWidget lannoVoWidget = new LannoVoWidget();
            WidgetCallbacks callbacks = new EmptyCallbacks();
            StandaloneWidgetModule widgetModule = new StandaloneWidgetModule(lannoVoWidget, callbacks);
            SearchLineWidgetConfig widgetConfig = new SearchLineWidgetConfig();
            ExtWidgetModule extWidgetModule = new ExtWidgetModule(widgetConfig);

            // The list is never filled here, so addProviders receives an empty array; 4 is only
            // the initial capacity.
            int initialSize = 4;
            List<WidgetHost> additional = new ArrayList<>(initialSize);

            LannoVoBuilders.DefaultBuilder builder = LannoVoBuilders.newBuilder();

            // Both the default and the legacy callbacks are constant false predicates, and the
            // configurator's isLocked always returns true.
            builder
                    .setPluginCollection(new WidgetStub())
                    .setWidgetCallback(new ClickCallbacks())
                    .setDefaultCallback(ConstantPredicate.alwaysFalse())
                    .setConfigurator(new EnabledFlagProvider())
                    .setLegacyCallback(ConstantPredicate.alwaysFalse())
                    .setNetworkConfig(implManager)
                    .setInformerSource(new InformerControllerFactory());

            // speech engine for the sources is resolved again here
            SpeechEngine[] sources = new SpeechEngine[1];
            // Same fallback as above: SpeechKit is initialised again and a SpeechKitException
            // switches to NullEngine, so the array slot always gets an engine from one of the two
            // providers.
            SpeechEngine sourceEngine;
            try {
                SpeechKit.getInstance().init(application);
                sourceEngine = YandexEngineProvider.getInstance();
            } catch (SpeechKitException e) {
                sourceEngine = NullEngine.getInstance();
            }
            sources[0] = sourceEngine;

            // The tracker supplies ids through the metrics library and DeviceIds, and the stats
            // provider creates a new ArrayUtils on each call.
            builder
                    .setSources(sources)
                    .setTracker(new DeviceInfoProvider(application))
                    .setStatsProvider(new WidgetPreferencesFactory(application))
                    .setPolicy(new NewAppChecker(application))
                    .addProviders(additional.toArray(new WidgetHost[additional.size()]))
                    .disableOption()
                    .setInformers(widgetModule, extWidgetModule);

            // The EventReporter above and the assembled builder are handed over together; this is
            // the last step of the initializer.
            LannoVo.init(application, reporter, builder.build());
        }
    }

    /**
     * Region-aware preference source whose widget preferences are a fresh ArrayUtils on each call.
     */
    private static final class WidgetPreferencesFactory extends RegionPreferenceSource {

        WidgetPreferencesFactory(Application application) {
            super(application);
        }

        @Override
        public final ArrayUtils createWidgetPreferences() {
            return new ArrayUtils();
        }
    }

    /**
     * Keeps the application context so the ids are read without holding an activity.
     */
    private static final class DeviceInfoProvider implements BaseInfo {
        private final Context context;

        DeviceInfoProvider(Application application) {
            context = application.getApplicationContext();
        }

        @Override
        public String getDeviceId() {
            return YandexMetricaInternal.getDeviceId(context);
        }

        @Override
        public String getDeviceUuid() {
            return DeviceIds.getUuid(context);
        }
    }

    /**
     * Plain HistoryStore over the application; it adds nothing to its parent.
     */
    private static final class LannoVoPreferences extends HistoryStore {

        LannoVoPreferences(Application application) {
            super(application);
        }
    }

    /**
     * ViewState with no added members, used as the builder's widget callback.
     */
    public static final class ClickCallbacks extends ViewState {
        ClickCallbacks() {
        }
    }

    /**
     * WidgetCallbacks with no members, handed to StandaloneWidgetModule.
     */
    public static final class EmptyCallbacks implements WidgetCallbacks {
        EmptyCallbacks() {
        }
    }
}
