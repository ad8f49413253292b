/*
 * Configures the main WidgetExt widget, whose default layout is a single line of time, traffic,
 * battery and weather, checked at construction. It supplies search types and groups from that line
 * holder, sizes from dimension resources, a WidgetCompositeFilter controller and a splash binder
 * that renders a widget preview into a view tree. Event methods route traffic, weather and rates
 * actions through the facade's shared informer cache, and route card URIs through the handler
 * chain, passing the widget entry point and its clid. setListener registers a deeplink handler
 * with the reporter and resets each extra informer host.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.yandex.widget.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.deeplink.BrowsableUriIntent;
import app.deeplink.BrowserUriHandler;
import app.deeplink.HandlerChain;
import app.deeplink.InformerActions;
import app.deeplink.UriIntentHelper;
import app.deeplink.WidgetDeeplinkHandler;
import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import app.util2.PendingIntentFactory;
import data.cache.DataHolder;
import report.bridge.LannovoReporter;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.lannovo.splash.SplashContentBinder;
import lannovo.trends.FeatureFlags;
import lannovo.trends.UriFactory;
import lannovo.trends.WidgetElementType;
import lannovo.trends.WidgetHost;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;

public class WidgetExtConfig implements WidgetConfiguration {

    /**
     * Holds the default lines and is assigned only in the constructor. getSearchTypes,
     * getSearchGroups and getMinHeight all read it.
     */
    private DataHolder lineConfig;

    /**
     * One line of four names, which fits the constructor's limits of at most four lines with one
     * to four names each.
     */
    private static final List<List<String>> defaultLines =
            Collections.singletonList(
                    Arrays.asList("Time", "Traffic", "Battery", "Weather")
            );

    @NonNull
    public final DataHolder getLineConfig() {
        return this.lineConfig;
    }

    public WidgetExtConfig() {
        lineConfig = new DataHolder(defaultLines);
        // The checks run in a fixed order: more than four lines fails first, then any empty line,
        // then any line of more than four names. For example, a single line of five names throws
        // the third message. An empty group list passes with no checks.
        List<List<String>> groups = lineConfig.getLabel();
        if (!groups.isEmpty()) {
            if (groups.size() > 4) {
                throw new IllegalArgumentException("Number of default element lines must not exceed 4");
            }
            for (List<String> list : groups) {
                if (list.isEmpty()) {
                    throw new IllegalArgumentException("Number of default element in line must not be empty");
                }
                if (list.size() > 4) {
                    throw new IllegalArgumentException("Number of default element in line must not exceed 4");
                }
            }
        }
    }

    /**
     * The clid of a widget entry point; null when the wait for the clids is interrupted.
     */
    private static String getWidgetClid(AppEntryPoint entryPoint) {
        try {
            return LannoVoFacade.getClidManager().getClid(entryPoint);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching the exception cleared, so code further
            // up can still see the interruption. The callers then pass the null clid on.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Deprecated
    @Override
    public final void sendLegacyEvent(Context c, HandlerChain handler, String id) {
        InformerActions actions = LannoVoFacade.getInformerCacheShared();
        AppEntryPoint.widget(WidgetExt.class.getCanonicalName(), 0);
        getWidgetClid(AppEntryPoint.widget(WidgetExt.class.getCanonicalName(), 0));
        // The traffic event goes to the shared informer cache with the given chain and id.
        actions.addTraffic(c, handler, id);
    }

    @Deprecated
    @Override
    public final void sendLegacyEventWithAction(Context c,
                                          HandlerChain handler,
                                          String id,
                                          String eventText) {
        // Records a weather action with the widget entry point and its clid, which is null if the
        // wait for clids was interrupted.
        LannoVoFacade.getInformerCacheShared()
                .addWeather(c,
                        handler,
                        id,
                        eventText,
                        AppEntryPoint.widget(WidgetExt.class.getCanonicalName(), 0),
                        getWidgetClid(AppEntryPoint
                                        .widget(WidgetExt.class.getCanonicalName(), 0)));
    }

    @Deprecated
    @Override
    public final void reportLegacyEvent(Context c,
                                  HandlerChain parent,
                                  String type,
                                  String eventId) {
        // Same shape as the weather call, recording a rates event with its type and event id.
        LannoVoFacade.getInformerCacheShared()
                .addRates(c, parent, type, eventId,
                        AppEntryPoint.widget(WidgetExt.class.getCanonicalName(), 0),
                        getWidgetClid(AppEntryPoint.widget(WidgetExt.class.getCanonicalName(), 0)));
    }

    @Override
    public final void reportEvent(Context context, HandlerChain handler, String url) {
        String defaultUrl = context.getString(R.string.lannovo_widget_news_default_url);
        // A null url falls back to the default URL resource. The same choice is made again for the
        // click URI, so the card URI and the click URI are built from the same address.
        Uri uri = UriFactory.buildCardUri("topnews", url != null ? url : defaultUrl);
        AppEntryPoint point = WidgetDeeplinkHandler.widgetEntryPoint;
        String clid = getWidgetClid(point);
        // The card URI is started through the chain before the two plain-URI handlers below are
        // appended to it.
        UriIntentHelper.start(handler, uri, point, clid);
        Uri clickUri = Uri.parse(url == null ? defaultUrl : url);

        handler.append(new BrowserUriHandler(clickUri));
        handler.append(new BrowsableUriIntent(clickUri));
    }

    @Override
    public final void reset() {
        /* no-op */
    }

    @Override
    @NonNull
    public final Class<? extends AppWidgetProvider> getProviderClass() {
        return WidgetExt.class;
    }

    @Override
    @NonNull
    public final List<String> getSearchTypes() {
        // Derived from the line holder's flattened items rather than kept as a separate list.
        return lineConfig.getFlattenedItems();
    }

    @Override
    public final void setListener(@NonNull LannovoReporter reporter) {
        LannoVoFacade.getStatistics();
        LannoVoFacade.getClidConfig();

        WidgetDeeplinkHandler info = createWidgetInfo();
        // The handler is registered under the fixed name "widget". createWidgetInfo is the point
        // where a subclass can supply a different handler.
        reporter.registerWidget("widget", info);

        for (final WidgetHost ext : LannoVoFacade.getExtraInformers()) {
            // Every extra informer host from the facade is reset on each call.
            ext.reset();
        }
    }

    @NonNull
    @Override
    public final List<List<String>> getSearchGroups() {
        return lineConfig.getLabel();
    }

    @Override
    public final void prepareUpdate() {
        /* no-op */
    }

    @Override
    @Nullable
    public final SplashContentBinder getSplashScreen() {
        // A new binder is made on each call, holding this config so LinesConfig can read its
        // search groups.
        return new SplashFactory(this);
    }

    /**
     * Renders a one-line, non-compact preview of the widget into a given view group for a splash
     * screen.
     */
    private static final class SplashFactory implements SplashContentBinder {

        private final WidgetConfiguration config;

        SplashFactory(final WidgetConfiguration config) {
            this.config = config;
        }

        @Override
        public final void bind(@NonNull FragmentActivity activity,
                         @NonNull ViewGroup rootView,
                         @NonNull WidgetElementType windowType,
                         @NonNull Togglable authCheckResult,
                         @NonNull Map informers,
                         @NonNull SearchEntryPoint initialEntryPoint,
                         boolean hasAgreement) {
            WidgetConfiguration widgetConfig = this.config;
            WidgetSettings widgetSettings = new LinesConfig(widgetConfig);
            WidgetLifecycleListener lineSource = LannoVoFacade.getClidConfig();
            // Widget info is prepared and the lifecycle listener is notified as enabled before the
            // data provider and line builder are created.
            WidgetUtils.prepareInfo(widgetConfig, lineSource);

            final String[] names = InformerDataProvider.defaultElements;
            final Collection<WidgetHost> extensions = LannoVoFacade.getExtraInformers();
            lineSource.onEnabled();
            // The activity is passed in, but InformerDataProvider keeps only its application
            // context. No element is disabled and output is not compact.
            InformerDataProvider source = new InformerDataProvider(activity,
                    informers, extensions, false, null);
            WidgetDataProvider wdp = new WidgetRegionManager(widgetSettings, widgetConfig);
            // The line builder gets a hard limit of one line and the non-rounded design.
            WidgetLinesBuilder builder = new WidgetLinesBuilder(activity, wdp, source,
                    1, false);
            WidgetComponentFactory engineFactory = new WidgetComponentFactory(lineSource);
            BaseWidgetViews engine = engineFactory.createEngine(
                    authCheckResult, widgetSettings, builder,
                    config, source, informers
            );
            // RemoteViews.apply inflates the engine's remote layout into a real view, which is
            // then added to rootView.
            RemoteViews view = engine.createRemoteViews(activity, -1);
            Context context = activity.getApplicationContext();
            final View apply = view.apply(context, rootView);
            rootView.addView(apply);
        }
    }

    @Override
    public final int getInstallId() {
        return 2;
    }

    @Override
    public final int getMinHeight() {
        // The minimum height comes from the line holder's access count rather than a fixed value.
        return lineConfig.getAccessCount();
    }

    /**
     * Called by setListener. Subclasses may override it to register a different deeplink handler.
     */
    protected WidgetDeeplinkHandler createWidgetInfo() {
        return new WidgetDeeplinkHandler(LannoVoFacade.getRequestFactoryBuilder(),
                LannoVoFacade.getStatistics(), LannoVoFacade.getClidManager(), this,
                LannoVoFacade.getClidConfig());
    }

    @Override
    public final void clearCache() {
        WidgetModule moduleInfo = LannoVoFacade.getWidgetModule();
        // Writes the status code only when the facade's current widget module is configured with
        // this exact instance (a reference comparison), and then commits the edit.
        if (moduleInfo != null && moduleInfo.getWidgetInfo() == this) {
            NotificationPreferences.PreferencesEditor editor = LannoVoFacade.getNotifications().edit();
            editor.putStatusCode(2, 6);
            editor.commit();
        }
    }

    @Override
    public final void start() {
        /* no-op */
    }

    @Override
    public final int getMinWidth() {
        return 4;
    }

    @Override
    public final int getWidgetHeight(@NonNull Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.lannovo_widgetext_2_lines_height);
    }

    @NonNull
    @Override
    public final PendingIntent createPendingIntent(Context c, int wId) {
        // Same broadcast as the search-line config: sent explicitly to WidgetExtEventsReceiver
        // with the update-informers action and the widget id.
        Intent intent = new Intent()
                .setClass(c, WidgetExtEventsReceiver.class)
                .setAction("ru.yandex.lannovo.widget.REQUEST_UPDATE_INFORMERS");
        WidgetIntents.attachWidgetId(intent, wId);
        return PendingIntentFactory.getBroadcastPendingIntent(c, intent);
    }

    @Override
    public final FeatureFlags createController(Application a) {
        // Returns a new filter on each call. The per-widget checker cache lives inside that
        // filter, so a caller that creates a new one each time loses the cache.
        return new WidgetCompositeFilter(a, this, LannoVoFacade.getEnabledSwitch());
    }

    @Override
    public final int getWidgetWidth(@NonNull Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.lannovo_widgetext_width);
    }

    @Override
    public final int getMaxRows() {
        // Up to four rows, the same bound the constructor enforces on the number of default lines.
        return 4;
    }

    @Override
    @NonNull
    public final int[] getWidgetIds(@NonNull Context context) {
        return WidgetUtils.getWidgetIds(context, WidgetExt.class);
    }

    @Override
    public final void prepare() {
        /* no-op */
    }

    /**
     * Widget settings for the splash preview, reading its lines from a WidgetConfiguration's
     * search groups.
     */
    private static final class LinesConfig implements WidgetSettings {

        private final WidgetConfiguration config;

        LinesConfig(final WidgetConfiguration config) {
            super();
            this.config = config;
        }

        @Override
        public int getThemeId(@NonNull final Context context) {
            return 20;
        }

        @Override
        public int getColorScheme(@NonNull final Context context) {
            return this.config.getMinHeight();
        }

        @NonNull
        @Override
        public List<String> getLineElements(@NonNull final Context context,
                                            int lineIndex) {
            // Line i is the config's i-th search group, and any index at or past the group count
            // yields an empty list; with the one default line, index 1 is empty. A negative index
            // is not checked and makes get throw.
            List<List<String>> searchGroups = this.config.getSearchGroups();
            return lineIndex < searchGroups.size() ? searchGroups.get(lineIndex) :
                    Collections.<String>emptyList();
        }

        @Override
        public boolean isSearchLineShown(@NonNull final Context context) {
            // The search line is always shown, and isEnabledFor below always reports false.
            return true;
        }

        @Override
        public boolean isEnabledFor(Context context) {
            return false;
        }
    }
}
