/*
 * Routes widget click URIs by their first path segment: informer clicks, voice, image and text
 * search, the home page and widget settings. handle first sets the widget entry point on the clid
 * manager and derives a widget type from the provider class of the widget id in the URI. It then
 * builds a HandlerChain for the action, reports the click to the stats and analytics reporters,
 * and runs the chain. Most informer chains start with a MainInformers tracker and are wrapped by
 * WidgetTypeDecorator, so their intents carry the widget type. The boolean result tells the caller
 * whether the URI counts as handled.
 */
package app.deeplink;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;

import java.util.List;

import app.searchbar.BarAnalyticsReporter;
import app.util2.UriUtils;
import net.StringMap;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.common.clid.ClidManager;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.WidgetUtils;
import ru.yandex.lannovo.widget.ext.preferences.informerlines.InformerLinesActivity;
import searchpopup.PopupSearchUi;
import searchpopup.PopupState;
import searchpopup.SearchUi;
import widget.events.EventParams;
import widget.events.EventReporter;
import widget.events.WidgetStatsReporter;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;

public class WidgetDeeplinkHandler implements UriHandler {

    /**
     * Shared entry point that is set on the clid manager at the start of each handle call and
     * passed to the search actions.
     */
    public static final AppEntryPoint widgetEntryPoint =
            AppEntryPoint.widget(WidgetUtils.widgetClassName, 0);

    /**
     * Fallback click handlers keyed by informer name, looked up only for informer keys that no
     * case in handle matches; the constructor creates the map empty.
     */
    private final StringMap<ClickHandler> handlers;

    private final WidgetConfiguration widgetContent;
    private final ClidManager clidManager;
    /**
     * Per-widget click reporter built from the event reporter and lifecycle listener, and also
     * handed to every MainInformers tracker.
     */
    private final WidgetStatsReporter informers;
    private final BarAnalyticsReporter statistics;
    private final SearchUi launcher;

    /**
     * Reports the click under value only when the URI carries a widget id; URIs without one are
     * not reported here.
     */
    private void logWidgetAction(final Context context, final Uri uri, final String value) {
        Integer widgetId = UriUtils.getWidgetId(uri);
        if (widgetId != null) {
            informers.reportClicked(context, value, widgetId, null);
        }
    }

    @Override
    public final boolean handle(final Context context, final Uri uri, final Bundle extras) {
        List<String> pathSegments = uri.getPathSegments();
        // A URI with no path segments is rejected before the entry point or any reporter is
        // touched.
        if (pathSegments == null || pathSegments.isEmpty()) {
            return false;
        }

        String action = pathSegments.get(0);

        AppEntryPoint entryPoint = widgetEntryPoint;
        // This is set before any clid lookup in the cases below.
        clidManager.setEntryPoint(entryPoint);

        final Integer widgetId = UriUtils.getWidgetId(uri);
        Class<?> providerClass = null;
        if (widgetId != null) {
            providerClass = WidgetUtils.getCachedInfo(context, widgetId).getProviderClass();
        }
        // The widget type defaults to widget_4x2 and changes only when the widget id resolves to
        // one of two known provider classes. For example, the search-line provider yields
        // widget_4x1, while a missing id or any other provider keeps widget_4x2.
        String widgetType = "widget_4x2";
        if (providerClass != null) {
            String className = providerClass.getName();
            if (className.equals("ru.yandex.lannovo.widget.ext.WidgetExtSearchLine")) {
                widgetType = "widget_4x1";
            } else if (className.equals("ru.yandex.lannovo.widget.ext.WidgetExtWeather")) {
                widgetType = "widget_weather";
            }
        }

        // A caller-supplied Bundle is written into directly, so the caller sees
        // lannovo_widget_type afterwards.
        Bundle extraArgs = extras == null ? new Bundle() : extras;
        extraArgs.putString("lannovo_widget_type", widgetType);

        // Cases that return true mark the URI as handled. voiceUi, imageSearchUi, searchUi and
        // unknown actions break out and end with false, even after launching their chains.
        switch (action) {
            default: {
                uri.toString();
                break;
            }
            case "informer": {
                // The segments after informer name the informer; a bare /informer runs nothing but
                // still counts as handled.
                List<String> pathParams = pathSegments.subList(1, pathSegments.size());
                if (pathParams.isEmpty()) {
                    return true;
                }
                String key = pathParams.get(0);
                switch (key) {
                    case "wFact":
                    case "wInterval":
                    case "wHourly":
                    case "weather": {
                        // All four weather keys share one flow: report the click under the key,
                        // add the weatherUrl action, then wrap the chain with the widget type.
                        logWeather(context, uri, key);
                        MainInformers handler = new MainInformers(informers);
                        HandlerChain actionList = new HandlerChain(handler);
                        addWeather(context, uri, actionList);
                        WidgetTypeDecorator.decorate(actionList, widgetType).handle(context);
                        return true;
                    }
                    case "traffic": {
                        logTraffic(context, uri);
                        MainInformers handler = new MainInformers(informers);
                        HandlerChain actionList = new HandlerChain(handler);
                        addTraffic(context, uri, actionList);
                        WidgetTypeDecorator.decorate(actionList, widgetType).handle(context);
                        return true;
                    }
                    case "rates_eur":
                    case "rates_usd": {
                        // adUrl always equals key, so rates_usd is reported as rates_usd and
                        // rates_eur as rates_eur; the ratesUrl query parameter becomes the target.
                        String adUrl = key.equals("rates_usd") ? "rates_usd" : "rates_eur";
                        logWidgetAction(context, uri, adUrl);
                        statistics.reportInformerClick("widget", adUrl);
                        MainInformers handler = new MainInformers(informers);
                        HandlerChain actionList = new HandlerChain(handler);
                        widgetContent.reportLegacyEvent(context, actionList, key, uri.getQueryParameter("ratesUrl"));
                        WidgetTypeDecorator.decorate(actionList, widgetType).handle(context);
                        return true;
                    }
                    case "time": {
                        statistics.reportInformerClick("widget", "clock");
                        logWidgetAction(context, uri, "clock");
                        // The clock and battery chains run directly, not through
                        // WidgetTypeDecorator, so their intents get no widget type.
                        final Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                        MainInformers action2 = new MainInformers(informers);
                        HandlerChain action3 = new HandlerChain(action2);
                        action3.add(new IntentAction(alarmIntent));
                        action3.handle(context);
                        return true;
                    }
                    case "news": {
                        statistics.reportInformerClick("widget", "news");
                        logWidgetAction(context, uri, "news");
                        MainInformers handler = new MainInformers(informers);
                        HandlerChain actionList = new HandlerChain(handler);
                        widgetContent.reportEvent(context, actionList, uri.getQueryParameter("newsUrl"));
                        WidgetTypeDecorator.decorate(actionList, widgetType).handle(context);
                        return true;
                    }
                    case "battery": {
                        statistics.reportInformerClick("widget", "battery");
                        logWidgetAction(context, uri, "battery");
                        final Intent powerUsageSummaryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainInformers action2 = new MainInformers(informers);
                        HandlerChain action3 = new HandlerChain(action2);
                        // The chain order here is tracker, then the power usage summary intent,
                        // then the vendor settings action.
                        action3.add(new IntentAction(powerUsageSummaryIntent));
                        action3.add(new VendorSettingsAction());
                        action3.handle(context);
                        return true;
                    }
                    default: {
                        // An unknown informer key goes to a registered ClickHandler if one exists;
                        // either way this case returns true.
                        ClickHandler clickHandler = handlers.getOrDefault(key, null);
                        if (clickHandler != null) {
                            uri.buildUpon()
                                    .appendQueryParameter("lannovo_widget_type", widgetType)
                                    .build();
                            clickHandler.handle();
                        }
                    }
                    return true;
                }
            }
            case "voiceUi": {
                logWidgetAction(context, uri, "voice");
                HandlerChain voiceChain = new HandlerChain();
                String clid = null;
                // An interrupted clid lookup restores the thread's interrupt flag and continues
                // with a null clid instead of abandoning the launch.
                try {
                    clid = clidManager.getClid(entryPoint);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                // The fourth argument is 1 here and 2 in the image case; each launch gets a fresh
                // bundle from createWidgetBundle.
                voiceChain
                        .add(new SearchLaunchAction(
                                launcher,
                                entryPoint,
                                clid,
                                1,
                                "widget",
                                createWidgetBundle(widgetType)));
                voiceChain.handle(context);
                break;
            }
            case "imageSearchUi": {
                String clid = null;
                logWidgetAction(context, uri, "camera");
                HandlerChain imageChain = new HandlerChain();
                try {
                    clid = clidManager.getClid(entryPoint);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                imageChain
                        .add(new SearchLaunchAction(
                                launcher,
                                entryPoint,
                                clid,
                                2,
                                "widget",
                                createWidgetBundle(widgetType)));
                imageChain.handle(context);
                break;
            }
            case "homepage": {
                logWidgetAction(context, uri, "logo");

                try {
                    clidManager.getClid(entryPoint);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }

                Bundle widgetBundle = createWidgetBundle(widgetType);
                ((PopupSearchUi) launcher).startWidget(context, entryPoint, widgetBundle);
                return true;
            }
            case "searchUi": {
                // App search is offered only on API level Q and below, and both preferences
                // default to true when never set. The resulting PopupState goes into extraArgs,
                // which may be the caller's own Bundle.
                final boolean hasApps = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                                context.getSharedPreferences("widget_search_preferences", Context.MODE_PRIVATE)
                                        .getBoolean("search_for_apps", true);
                final boolean hasHistory = context.getSharedPreferences("widget_search_preferences", Context.MODE_PRIVATE)
                        .getBoolean("save_search_history", true);
                extraArgs.putParcelable("search_settings", new PopupState(hasHistory, hasApps));

                final String widgetTrendQuery = uri.getQueryParameter("trend_query");

                Integer widgetId2 = UriUtils.getWidgetId(uri);
                if (widgetId2 != null) {
                    EventParams widgetEventParams = null;
                    // With trend_query=cats, the click is reported with text trend_cats; without
                    // that parameter no event params are sent.
                    if (widgetTrendQuery != null) {
                        widgetEventParams = new EventParams(1);
                        widgetEventParams.put("text", "trend_" + widgetTrendQuery);
                    }
                    informers.reportClicked(context, "input", widgetId2, widgetEventParams);
                }

                HandlerChain searchChain = new HandlerChain();
                String clid = null;
                try {
                    clid = clidManager.getClid(entryPoint);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                // TrendSearchAction receives the whole URI and extraArgs, so the search settings
                // and widget type written above travel with it.
                searchChain
                        .add(new TrendSearchAction(uri, launcher, entryPoint,
                                clid, false, "widget",
                                "android-lannovo-widget", "trend-suggest",
                                extraArgs));
                searchChain.handle(context);
                break;
            }
            case "settings": {
                final Integer settingsWidgetId = UriUtils.getWidgetId(uri);
                // Without a widget id no screen opens, yet the URI is still reported as handled.
                if (settingsWidgetId == null) {
                    return true;
                }
                // FLAG_ACTIVITY_NEW_TASK is required because the context passed in need not be an
                // Activity.
                context.startActivity(createSettingsIntent(context, settingsWidgetId).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        }
        return false;
    }

    private static Bundle createWidgetBundle(final String widgetType) {
        // The constructor argument only sets the initial capacity; the bundle stores two entries
        // and grows as needed.
        Bundle bundle = new Bundle(1);
        bundle.putString("initiator", "widget");
        bundle.putString("lannovo_widget_type", widgetType);
        return bundle;
    }

    /**
     * Builds the weather target from the weatherUrl parameter, rewritten by a transformer chosen
     * for the widget's provider class, which is null when the URI has no widget id. It sends that
     * target with regionId as the counter, after the facade is initialized and before the
     * transformer is created.
     */
    protected void addWeather(final Context context, final Uri uri, final HandlerChain actionList) {
        String forecastUrl = uri.getQueryParameter("weatherUrl");
        String counter = uri.getQueryParameter("regionId");
        Integer widgetId = UriUtils.getWidgetId(uri);
        Class<?> widgetClass = null;

        if (widgetId != null) {
            widgetClass = WidgetUtils.getCachedInfo(context, widgetId.intValue()).getProviderClass();
        }

        LannoVoFacade.ensureInitialized();
        final WidgetUriTransformer uriTransformer = WidgetUriTransformer.forWidget(context, widgetClass);
        final String forecastUrlCopy = uriTransformer.weatherUri(forecastUrl).toString();
        widgetContent.sendLegacyEventWithAction(context, actionList, forecastUrlCopy, counter);
    }

    protected void addTraffic(final Context context, final Uri uri, final HandlerChain actionList) {
        // getQueryParameter returns null when trafficUrl is absent, and that null is passed on as
        // is.
        String adUrl = uri.getQueryParameter("trafficUrl");
        widgetContent.sendLegacyEvent(context, actionList, adUrl);
    }

    /**
     * Targets the informer lines settings screen for the given widget id; handle adds the new-task
     * flag before starting it.
     */
    protected Intent createSettingsIntent(Context context, int widgetId) {
        return new Intent(context, InformerLinesActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /**
     * The regionId parameter receives the informer key from handle. Each case keeps the value
     * unchanged, so the click is reported under that key, for example wHourly.
     */
    protected void logWeather(Context context, Uri uri, String regionId) {
        switch (regionId) {
            case "wFact":
                regionId = "wFact";
                break;
            case "wInterval":
                regionId = "wInterval";
                break;
            case "wHourly":
                regionId = "wHourly";
                break;
            case "weather":
                regionId = "weather";
                break;
            default:
                break;
        }
        statistics.reportInformerClick("widget", regionId);
        logWidgetAction(context, uri, regionId);
    }

    protected void logTraffic(Context context, Uri uri) {
        statistics.reportInformerClick("widget", "traffic");
        logWidgetAction(context, uri, "traffic");
    }

    /**
     * Tracker placed first in each informer chain, built with the fixed labels widget, informers
     * and main.
     */
    static final class MainInformers extends TrackedAction {
        MainInformers(WidgetStatsReporter informers) {
            super(informers, "widget", "informers", "main");
        }
    }


    /**
     * WidgetStatsReporter and BarAnalyticsReporter both wrap the given EventReporter, and the
     * handlers map starts empty.
     */
    public WidgetDeeplinkHandler(SearchUi launcher,
                                 EventReporter reporter,
                                 ClidManager clidManager,
                                 WidgetConfiguration content,
                                 WidgetLifecycleListener listener) {
        handlers = new StringMap<>();
        this.launcher = launcher;
        informers = new WidgetStatsReporter(reporter, listener);
        statistics = new BarAnalyticsReporter(reporter);
        this.clidManager = clidManager;
        widgetContent = content;
    }
}
