/*
 * Fills a RemoteViews for the notification bar. The package-private overload creates the views
 * from the settings or the plain layout and then delegates to the public one, which can also
 * redraw an existing RemoteViews. Drawing first hides every informer view, then draws the weather,
 * rates and traffic informers that are enabled, have data and report themselves available. It then
 * draws the trend informer and binds the click intents for the trend query, search, voice,
 * preferences and logo.
 */
package ru.yandex.searchlib.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.searchlib.BarSettings;
import ru.yandex.searchlib.TrendSettings;
import ru.yandex.searchlib.informers.Informer;
import ru.yandex.searchlib.informers.InformerDataSource;
import ru.yandex.searchlib.informers.InformerSettings;
import ru.yandex.searchlib.informers.RatesData;
import ru.yandex.searchlib.informers.RatesInformer;
import ru.yandex.searchlib.informers.TrafficData;
import ru.yandex.searchlib.informers.TrafficInformer;
import ru.yandex.searchlib.informers.TrendData;
import ru.yandex.searchlib.informers.TrendInformer;
import ru.yandex.searchlib.informers.WeatherData;
import ru.yandex.searchlib.informers.WeatherInformer;
import ru.yandex.searchlib.resources.BarResources.BarIds;
import ru.yandex.searchlib.resources.BarResources.BarLayouts;
import ru.yandex.searchlib.search.SearchUrlBuilder;
import ru.yandex.searchlib.util.ClickBinder;

public class NotificationBar {

    RemoteViews drawNotification(final Context context, final InformerSettings informerSettings, final TrendSettings searchInformerSettings,
                                 final InformerDataSource dataSource, final BarSettings barSettings,
                                 final PendingIntent trendQueryIntent, final PendingIntent searchIntent,
                                 final PendingIntent voiceIntent, final PendingIntent prefsIntent) {
        // The same isSettingsLayout flag later decides whether the preferences button gets an
        // intent, so the layout and that binding stay consistent.
        final RemoteViews view = makeRemoteViews(context, barSettings.isSettingsLayout());
        drawNotification(context, view, informerSettings, searchInformerSettings, dataSource, barSettings,
                trendQueryIntent, searchIntent, voiceIntent, prefsIntent);
        return view;
    }

    public void drawNotification(final Context context, RemoteViews view, final InformerSettings informerSettings,
                                 final TrendSettings searchInformerSettings,
                                 final InformerDataSource dataSource,
                                 final BarSettings barSettings,
                                 final PendingIntent trendQueryIntent,
                                 final PendingIntent searchIntent, final PendingIntent voiceIntent,
                                 final PendingIntent prefsIntent) {
        // Everything is hidden first because the passed view may already show informers from an
        // earlier draw. Without this, a disabled informer or one that lost its data would stay on
        // screen.
        view.setViewVisibility(BarIds.yandex_bar_additional, View.GONE);

        view.setViewVisibility(BarIds.yandex_bar_traffic_value, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_traffic_semaphore, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_traffic_description, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_traffic_right_divider, View.GONE);

        RatesInformer.hide(view);

        view.setViewVisibility(BarIds.yandex_bar_weather_value, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_weather_icon, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_weather_description, View.GONE);
        view.setViewVisibility(BarIds.yandex_bar_weather_right_divider, View.GONE);

        TrendInformer.hide(view);

        // The additional area is shown only when at least one informer was actually drawn.
        final boolean hasInformers = drawInformers(context, view, informerSettings, dataSource);
        view.setViewVisibility(BarIds.yandex_bar_additional, hasInformers? View.VISIBLE : View.GONE);

        // The trend is drawn only when it is enabled, has data and reports itself available. It
        // always gets descriptions, unlike the other informers.
        TrendData trendData = searchInformerSettings.isTrendEnabled()? dataSource.getTrendData() : null;
        if (trendData != null) {
            Informer trendInformer = new TrendInformer(trendData);
            if (trendInformer.isAvailable()) {
                trendInformer.draw(context, view, true);
            }
        }
        // The trend query is bound on every draw, including when no trend data was drawn.
        ClickBinder.bind(view, BarIds.yandex_bar_trend_query, trendQueryIntent);
        ClickBinder.bind(view, BarIds.yandex_bar_search_btn, searchIntent);
        if (voiceIntent != null) {
            view.setViewVisibility(BarIds.yandex_bar_voice_btn, View.VISIBLE);
            ClickBinder.bind(view, BarIds.yandex_bar_voice_btn, voiceIntent);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
            // shift when voice search is unavailable.
            view.setViewVisibility(BarIds.yandex_bar_voice_btn, View.INVISIBLE);
            ClickBinder.bind(view, BarIds.yandex_bar_voice_btn, null);
        }
        ClickBinder.bind(view, BarIds.prefs_button, barSettings.isSettingsLayout() ? prefsIntent : null);

        // A fresh logo intent is built on every draw. It opens a search URL with the path
        // "homepage".
        Uri.Builder uriBuilder = SearchUrlBuilder.newBuilder().path("homepage");
        final PendingIntent pendingLogoIntent = new SearchUrlBuilder(uriBuilder).createIntent(context);

        ClickBinder.bind(view, BarIds.logo, pendingLogoIntent);
    }

    private RemoteViews makeRemoteViews(final Context context, final boolean settingsLayout) {
        final int layout = settingsLayout ? BarLayouts.lannovo_yandex_bar_settings : BarLayouts.lannovo_yandex_bar;
        return new RemoteViews(context.getPackageName(), layout);
    }

    /**
     * Informers are collected in a fixed order: weather, rates, traffic. Each one needs to be
     * enabled, have non-null data and report itself available. If the context has no Resources,
     * nothing is drawn and the method returns false.
     */
    private boolean drawInformers(final Context context, final RemoteViews view, final InformerSettings informerSettings,
                                  final InformerDataSource dataSource) {
        final Resources resources = context.getResources();

        boolean hasInformers = false;
        if (resources != null) {
            final List<Informer> informers = new ArrayList<Informer>();

            if (informerSettings.isWeatherInformerEnabled()) {
                WeatherData weatherData = dataSource.getWeatherData();
                if (weatherData != null) {
                    Informer weatherInformer = new WeatherInformer(weatherData);
                    if (weatherInformer.isAvailable()) {
                        informers.add(weatherInformer);
                    }
                }
            }

            if (informerSettings.isRatesInformerEnabled()) {
                RatesData ratesData = dataSource.getRatesData();
                if (ratesData != null) {
                    Informer ratesInformer = new RatesInformer(ratesData);
                    if (ratesInformer.isAvailable()) {
                        informers.add(ratesInformer);
                    }
                }
            }

            if (informerSettings.isTrafficInformerEnabled()) {
                TrafficData trafficData = dataSource.getTrafficData();
                if (trafficData != null) {
                    Informer trafficInformer = new TrafficInformer(trafficData);
                    if (trafficInformer.isAvailable()) {
                        informers.add(trafficInformer);
                    }
                }
            }

            // Descriptions appear only when exactly one informer is shown. For example, weather
            // alone draws with descriptions if the setting is on, while weather plus rates gives a
            // size of 2 and both draw without them.
            final boolean showDescriptions = informerSettings.showDescriptions() && informers.size() == 1;
            for (Informer informer : informers) {
                informer.draw(context, view, showDescriptions);
            }
            hasInformers = !informers.isEmpty();
        }

        return hasInformers;
    }
}
