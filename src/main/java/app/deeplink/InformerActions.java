/*
 * Appends the actions behind tapping a weather, exchange-rate or traffic informer to a
 * caller-supplied HandlerChain. Each method resolves the informer's URL against a default from
 * string resources via UriFactory.resolveUri. Weather and rates first hand an in-app card or
 * wrapped view URI to UriIntentHelper.start, traffic first adds app actions, and all three finish
 * with browser actions for the resolved URL.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.widget.R;

import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.standalone.WidgetApplication;
import lannovo.trends.UriFactory;

public final class InformerActions {
    public void addWeather(@NonNull final Context context, @NonNull final HandlerChain intentSink,
                           @Nullable String url, String regionId, @NonNull AppEntryPoint entryPoint,
                           @NonNull String clid) {
        final Uri uri = UriFactory.resolveUri(url, context.getString(R.string.lannovo_informer_weather_default_url));

        // When the current view state implements WidgetApplication.ClickCallbacks the resolved URI
        // is wrapped directly; otherwise a "weather/weather" card URI carrying the URI string is
        // built, with null as that string when resolution failed.
        final appstate.ViewState smsr = LannoVoFacade.getViewState();
        Uri widgetUri;
        if (smsr instanceof WidgetApplication.ClickCallbacks) {
            widgetUri = UriFactory.wrapNullableUri(uri);
        } else {
            widgetUri = UriFactory.buildCardUri("weather/weather", uri != null ? uri.toString() : null);
        }
        // UriIntentHelper.start is skipped only when the chosen branch yields no URI.
        if (widgetUri != null) {
            UriIntentHelper.start(intentSink, widgetUri, entryPoint, clid);
        }

        // Add action with remote url.
        if (uri != null) {
            intentSink.append(new BrowserUriHandler(uri));
        }

        // Add intent for regionId.
        if (TextUtils.isEmpty(regionId) && !TextUtils.isEmpty(url)) {
            // A region id missing from the arguments is taken from the URL's "regionId" parameter,
            // e.g. a URL ending in ?regionId=42 gives "42".
            regionId = Uri.parse(url).getQueryParameter("regionId");
        }
        // A known region opens the weather app's own scheme for that region; without one a fixed
        // weather package is launched, and only if it is installed.
        if (!TextUtils.isEmpty(regionId)) {
            final Uri regionIntentUri = Uri.parse("yandexweather://" + regionId);
            final BrowsableUriIntent browsableUriIntent = new BrowsableUriIntent(regionIntentUri);
            intentSink.append(browsableUriIntent);
        } else {
            // Add intent for launch weather app.
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("ru.yandex.weatherplugin");
            if (launchIntent != null) {
                intentSink.append(new IntentAction(launchIntent));
            }
        }

        // Add intent for opening the url.
        if (uri != null) {
            intentSink.append(new BrowsableUriIntent(uri));
        }
    }

    public void addRates(@NonNull Context context, @NonNull HandlerChain intentSink, @NonNull String informerId,
                         @Nullable String ratesUrl, @NonNull AppEntryPoint entryPoint, @NonNull String clid) {
        // Any informerId other than "rates_usd", including null, selects the euro default URL.
        final int defaultUrlRes = "rates_usd".equals(informerId) ?
                R.string.lannovo_informer_rates_usd_default_url :
                R.string.lannovo_informer_rates_eur_default_url;
        final Uri uri = UriFactory.resolveUri(ratesUrl, context.getString(defaultUrlRes));

        // The card URI is built even when resolution failed, passing a null URL string.
        UriIntentHelper.start(intentSink, UriFactory.buildCardUri("stocks", uri != null ? uri.toString() : null),
                entryPoint, clid);

        if (uri != null) {
            intentSink.append(new BrowserUriHandler(uri));
            intentSink.append(new BrowsableUriIntent(uri));
        }
    }

    public void addTraffic(@NonNull final Context context, @NonNull final HandlerChain intentSink,
                           @Nullable String url) {
        // Both values stay null unless the URL's "ll" value has at least two comma-separated
        // parts, e.g. "37.6,55.7" gives llFirst "37.6" and llStr "55.7"; further parts are
        // ignored.
        String llStr = null;
        String llFirst = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            final String ll = uri.getQueryParameter("ll");
            if (!TextUtils.isEmpty(ll)) {
                final String[] split = ll.split(",");
                if (split.length > 1) {
                    llStr = split[1];
                    llFirst = split[0];
                }
            }
        }
        final Uri yandexMapsUri = Uri.parse("yandexmaps://maps.yandex.ru/");
        final WidgetQueryUri mapsUri = new WidgetQueryUri(yandexMapsUri, llStr, llFirst);

        final Uri yandexNaviUri = Uri.parse("yandexnavi://show_point_on_map");
        final ZoomedGeoAction zoomedGeo = new ZoomedGeoAction(yandexNaviUri, llStr, llFirst);
        // The two app-scheme actions are combined in a FallbackChain and appended ahead of the
        // browser actions.
        intentSink.append(new FallbackChain(mapsUri, zoomedGeo));

        final Uri uri = UriFactory.resolveUri(url, context.getString(R.string.lannovo_informer_traffic_default_url));

        if (uri != null) {
            // Both browser actions here take WidgetParams.DEFAULT, unlike the other informers.
            intentSink.append(new BrowserUriHandler(uri, WidgetParams.DEFAULT));

            intentSink.append(new BrowsableUriIntent(uri, WidgetParams.DEFAULT));
        }
    }
}
