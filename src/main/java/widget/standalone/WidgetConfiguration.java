/*
 * Contract for one widget type: lifecycle calls, the provider class and ids, size limits, search
 * types and groups, a splash binder, feature flags and event reporting. Modules start it,
 * NotificationWidgetUpdater reads its install id and size after prepareUpdate, and
 * RoundedCornersUpdater uses its provider class and ids.
 */
package widget.standalone;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.deeplink.HandlerChain;

import report.bridge.LannovoReporter;

import ru.yandex.lannovo.splash.SplashContentBinder;

import java.util.List;

import lannovo.trends.FeatureFlags;

public interface WidgetConfiguration {

    /**
     * Called from the module's start.
     */
    void start();
    void prepare();

    /** @noinspection UnusedReturnValue*/
    PendingIntent createPendingIntent(Context context, int requestCode);

    void clearCache();

    /** @noinspection unused, UnusedReturnValue*/
    int getMaxRows();

    /** @noinspection unused, UnusedReturnValue*/
    int[] getWidgetIds(Context context);

    /** @noinspection unused, UnusedReturnValue*/
    List<String> getSearchTypes();

    List<List<String>> getSearchGroups();

    /**
     * Used as the pinned widget's class, the broadcast target and part of the rounded-corners
     * preference key.
     */
    Class<? extends AppWidgetProvider> getProviderClass();

    /** @noinspection unused, UnusedReturnValue*/
    SplashContentBinder getSplashScreen();

    /** @noinspection unused, UnusedReturnValue*/
    int getWidgetHeight(Context context);

    int getMinHeight();

    /** @noinspection unused, UnusedReturnValue*/
    int getWidgetWidth(Context context);

    /** @noinspection unused, UnusedReturnValue*/
    int getMinWidth();

    /** @noinspection unused, UnusedReturnValue*/
    int getInstallId();

    /** @noinspection unused, UnusedReturnValue*/
    void prepareUpdate();

    /** @noinspection unused, UnusedReturnValue*/
    FeatureFlags createController(Application application);

    /**
     * Reports an event by name through the given handler chain.
     */
    void reportEvent(Context context, HandlerChain handlerChain, String name);

    @Deprecated
    void sendLegacyEvent(Context context, HandlerChain handlerChain, String eventName);

    @Deprecated
    void sendLegacyEventWithAction(
            Context context, HandlerChain handlerChain, String eventName, String sourceTarget
    );

    @Deprecated
    void reportLegacyEvent(
            Context context, HandlerChain handlerChain, String eventName, String sourceTarget
    );

    void reset();

    void setListener(LannovoReporter listener);

}
