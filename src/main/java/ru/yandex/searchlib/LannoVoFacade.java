/*
 * Static access to the running library. Most methods fetch the published BaseLannoVo2 through
 * getInstance() and then return one of its components or start a runtime update. getInstance() may
 * first run a pending initializer, and throws IllegalStateException when nothing is published. The
 * ensure* methods only force that lookup. Start, job and intent events go to the shared JobHandler
 * without touching the instance. Errors go to a replaceable ErrorHandler that discards them by
 * default.
 */
package ru.yandex.searchlib;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.yandex.searchlib.network2.RequestExecutorFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import api.ErrorHandler;
import app.prefs.Lifecycle;
import app.prefs.SearchEntryPoint;
import app.prefs.DefaultPreferencesManager;
import app.prefs.Switchable;
import app.prefs.Togglable;
import app.searchbar.BarStatsSource;
import app.searchbar.ClidNotificationMatcher;
import app.pkginfo.ArrayUtils;
import app.deeplink.InformerActions;
import history.HistoryStore;
import app.delegate.DelegatingInfo;
import app.rates.InformerTypes;
import ru.yandex.common.clid.ClidManager;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.BannedDeviceChecker;
import ru.yandex.lannovo.notification.NotificationSettings;
import ru.yandex.lannovo.notification.NotificationStrategy;
import searchpopup.SearchUi;
import lannovo.settings.PreferencesMigrator;
import region.model.InformerSource;
import speech.SpeechEngine;
import widget.events.EventReporter;
import events.EventStore;
import lannovo.trends.CacheStrategy;
import lannovo.trends.CombinedFlags;
import lannovo.trends.CompositeFlags;
import lannovo.trends.LannoVoSettings;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WidgetHost;
import app.util2.BackgroundExecutors;
import app.util2.PermissionUtils;
import voice.SpeechEngineProvider;
import voice.VoiceAvailability;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;

public class LannoVoFacade extends LannoVoHolder {

    /**
     * LannoVo extends this class, so this field is assigned before LannoVo's static block
     * calls prepare() on it.
     */
    static final JobHandler jobHandler = new JobHandler();
    /**
     * The default handler discards every error; LannoVo.setErrorHandler replaces it through
     * updateErrorHandler.
     */
    private static ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public final void reportError(Throwable t) {
        }
    };

    public static ru.yandex.lannovo.notification.NotificationPreferences getNotifications() {
        return getInstance().notificationHelper;
    }

    public static VoiceAvailability getVoiceAvailability() {
        return getInstance().getVoiceAvailability();
    }

    /**
     * The popup search UI the library was built with (LannoVoConfig.Builder.setNetworkConfig).
     */
    public static SearchUi getRequestFactoryBuilder() {
        return getInstance().getSearchUi();
    }

    /**
     * Banned devices are always disabled. Otherwise the bar is on unless the app defines a string
     * resource enable_bar equal to "false"; any other value keeps it on. getIdentifier returns 0
     * for a missing resource, and getString(0) throws Resources.NotFoundException, which the catch
     * turns into enabled.
     */
    public static boolean isBarEnabled() {
        Application app = getInstance().app;
        boolean enabled;
        if (BannedDeviceChecker.isBanned(app)) {
            enabled = false;
        } else {
            enabled = true;
            try {
                enabled = !"false".equals(app.getString(app.getResources()
                        .getIdentifier("enable_bar", "string", app.getPackageName())));
            } catch (Resources.NotFoundException e) {
                // without the resource the bar stays enabled
            }
        }
        return enabled;
    }

    /**
     * True only when the speech provider returns an engine for this context and every permission
     * that engine requires is granted.
     */
    public static boolean isClidAppInstalled(Context context) {
        SpeechEngine engine = ((LannoVoImpl) getInstance()).getSpeechEngineProvider().getEngine(context);
        return engine != null && PermissionUtils.hasAllPermissions(context, engine.getRequiredPermissions());
    }

    /**
     * getFlags() is called only for its effect, and its result is discarded. The cast holds
     * because setInstance accepts only LannoVoImpl. The update runs with false as its last
     * argument.
     */
    public static void sync() {
        BaseLannoVo2 lib = getInstance();
        getInstance().getFlags();
        lib.getClass();
        ((LannoVoImpl) lib).runtime.update(lib.app, null, false);
    }

    /**
     * Calls runtime.init only when no informer is enabled anywhere. The checks run in order: any
     * id in InformerTypes.TYPES, then any primary key of any extra widget host, then the "trend"
     * id. Example: if only a host key is enabled, activeWidget becomes true and init is skipped.
     */
    public static void checkAndNotify() {
        CompositeFlags informerSettings = getInstance().getFlags();
        Iterator iterator = InformerTypes.TYPES.iterator();
        boolean activeBar = false;
        while (iterator.hasNext()) {
            if (informerSettings.isEnabledFor((String) iterator.next())) {
                activeBar = true;
                break;
            }
        }

        boolean activeWidget = false;
        if (!activeBar) {
            Iterator<WidgetHost> hosts = getExtraInformers().iterator();
            while (hosts.hasNext()) {
                // The break leaves only the inner loop, so the outer loop keeps visiting hosts;
                // once activeWidget is true, that changes nothing.
                for (String informerId : hosts.next().getSettings().getPrimaryKeys()) {
                    if (informerSettings.isEnabledFor(informerId)) {
                        activeWidget = true;
                        break;
                    }
                }
            }
        }
        // The trend id is checked only when both earlier searches found nothing.
        boolean activeStandaloneWidget = (!activeBar && !activeWidget) && informerSettings.isEnabledFor("trend");
        if (!activeBar && !activeWidget && !activeStandaloneWidget) {
            BaseLannoVo2 lib = getInstance();
            lib.getClass();
            ((LannoVoImpl) lib).runtime.init(lib.app);
        }
    }

    /**
     * The same path as sync(), except update receives true as its last argument.
     */
    public static void syncForced() {
        BaseLannoVo2 lib = getInstance();
        getInstance().getFlags();
        lib.getClass();
        ((LannoVoImpl) lib).runtime.update(lib.app, null, true);
    }

    /**
     * getInstance() is called only so that an uninitialized library throws. The executor returned
     * is always BackgroundExecutors.DEFAULT.
     */
    public static ExecutorService getBackgroundExecutor() {
        getInstance().getClass();
        return BackgroundExecutors.DEFAULT;
    }

    public static LannoVoSettings getRuntime() {
        return ((LannoVoImpl) getInstance()).runtime;
    }

    public static PreferencesMigrator getPreferences() {
        return getInstance().notificationsSettings;
    }

    public static EventReporter getStatistics() {
        return getInstance().eventReporter;
    }

    /**
     * Only forces getInstance(), which runs a pending initializer or throws when nothing is
     * published.
     */
    public static void ensureInitialized() {
        getInstance().getClass();
    }

    public static appstate.ViewState getViewState() {
        return getInstance().getViewCache();
    }

    public static NotificationStrategy getNotificationPanel() {
        return getInstance().getNotificationStrategy();
    }

    public static DefaultPreferencesManager getSearchState() {
        return getInstance().getNotifierLazy();
    }

    public static InformerSource getStatsProvider() {
        return getInstance().getInformerSource();
    }

    public static RequestExecutorFactory getRequestExecutorFactory() {
        return getInstance().getRequestExecutorFactory();
    }

    public static SearchUi getSearchCoordinator() {
        return getInstance().getSearchUi();
    }

    /**
     * Same effect as ensureInitialized().
     */
    public static void ensureLoaded() {
        getInstance().getClass();
    }

    public static void ensureRunning() {
        getInstance().getClass();
    }

    public static ClidNotificationMatcher getNotificationController() {
        return getInstance().createWidgetPresenter();
    }

    public static Collection<WidgetHost> getExtraInformers() {
        return getInstance().getListeners();
    }

    public static EventStore getNotificationEvents() {
        return getInstance().getEventStore();
    }

    public static CacheStrategy getPluginCollection() {
        return getInstance().getCacheStrategy();
    }

    public static SearchEntryPoint getConfigurator() {
        return getInstance().getEntryPoint();
    }

    public static Lifecycle getNetworkSettings() {
        return getInstance().getLifecycle();
    }

    public static WidgetModule getWidgetModule() {
        return getInstance().findActiveModule();
    }

    /**
     * Delegates to getWidgetLifecycleListener(), so both methods return the same listener.
     */
    public static WidgetLifecycleListener getClidConfig() {
        return getWidgetLifecycleListener();
    }

    public static List<WidgetModule> getInformerList() {
        return getInstance().getModules();
    }

    public static WidgetLifecycleListener getWidgetLifecycleListener() {
        return getInstance().getLifecycleListener();
    }

    public static Switchable getTrendCondition() {
        return getInstance().getPrimaryListener();
    }

    public static boolean isEnabledNow() {
        return getInstance().isDebug();
    }

    @Deprecated
    public static void ensureLegacyInit() {
        getInstance().getClass();
    }

    /**
     * Uses whichever handler is set at call time; with the default handler the error is dropped.
     */
    public static void reportError(Throwable t) {
        errorHandler.reportError(t);
    }

    /**
     * Does not call getInstance(), so it neither forces nor checks initialization.
     */
    public static void handleStart() {
        jobHandler.onStart();
    }

    /**
     * JobParameters is an API 21 class, hence the target annotation.
     */
    @TargetApi(21)
    public static void handleJob(JobParameters params) {
        jobHandler.onStartJob(params);
    }

    /**
     * Only reports whether an instance is published; unlike getInstance(), it never runs a pending
     * initializer.
     */
    public static boolean isInitialized() {
        return LannoVoHolder.isInitialized();
    }

    public static void handleIntent(Intent intent) {
        jobHandler.onIntent(intent);
    }

    /**
     * Also true while an initializer is registered but has not run yet.
     */
    public static boolean isInitializing() {
        return LannoVoHolder.isInitializing();
    }

    public static void refreshState() {
        getInstance().sendClid();
    }

    /**
     * Called by LannoVo.setErrorHandler. A null handler would make reportError throw
     * NullPointerException.
     */
    static void updateErrorHandler(final ErrorHandler errorHandler) {
        LannoVoFacade.errorHandler = errorHandler;
    }

    public static BarStatsSource getNotificationSettings() {
        return getInstance().getBarStatsSource();
    }

    /**
     * Waits on readyLatch, which initWithTimeout counts down; setInstance counts down the separate
     * initLatch instead.
     */
    public static void awaitInit() throws InterruptedException {
        readyLatch.await();
    }

    public static NotificationSettings getClidInfo() {
        return getInstance().getNotificationLogger();
    }

    public static Switchable getEnabledSwitch() {
        return getInstance().getSecondaryListener();
    }

    public static Togglable getTrendToggle() {
        return getInstance().getTogglable();
    }

    /**
     * This method and getClidManager both return getClidProvider(), seen through two different
     * types.
     */
    public static ClidPrefixTable getClidPrefixTable() {
        return getInstance().getClidProvider();
    }

    public static ClidManager getClidManager() {
        return getInstance().getClidProvider();
    }

    public static ru.yandex.common.clid.ClidRefresher getClidRefresher() {
        return getInstance().getClidRefresher();
    }

    public static Executor getExecutor() {
        return getInstance().getSerialExecutor();
    }

    public static ru.yandex.common.clid.ClidSyncManager getClidPreferences() {
        return getInstance().getClidSyncManager();
    }

    public static ArrayUtils getCache() {
        return getInstance().getArrayUtils();
    }

    public static DelegatingInfo getClidProvider() {
        return getInstance().getClidProviderInfo();
    }

    public static WidgetElementType getClidChecker() {
        return getInstance().getConditionChecker();
    }

    public static CombinedFlags getClidSender() {
        return getInstance().getClidSender();
    }

    /**
     * Returns the instance's getBackgroundExecutor(), not BackgroundExecutors.DEFAULT as this
     * class's getBackgroundExecutor() does.
     */
    public static Executor getMainExecutor() {
        return getInstance().getBackgroundExecutor();
    }

    public static HistoryStore getMetrics() {
        return getInstance().getHistoryStore();
    }

    public static InformerActions getInformerCacheShared() {
        return getInstance().getInformerActions();
    }

    public static Uri getSettingsUri() {
        return getInstance().getUri();
    }
}
