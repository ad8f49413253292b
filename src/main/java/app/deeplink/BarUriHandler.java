/*
 * Routes bar deep-link URIs by their first path segment to an action: plain or trend search,
 * homepage, informer screens, image or voice search, or settings. Subclasses supply the homepage
 * and settings actions. Most actions run through a HandlerChain that tries its ValueProviders in
 * turn; informer clicks use a chain from newChain, whose BarRequest callback shares one
 * EventFactory. Each URI with a first segment ends with one lannovo_bar_element_clicked event.
 * Search, voice and image clicks first send a fuller lannovo_bar_clicked event through
 * logBarClick. The clid for the BAR entry point is fetched per action through getClid.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.prefs.PreferencesManager;
import app.searchbar.BarAnalyticsReporter;
import app.util2.ThemeUtils;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.CombinedFlags;
import lannovo.trends.FeatureFlags;
import searchpopup.PopupState;
import widget.events.EventFactory;
import widget.events.EventParams;
import widget.events.EventReporter;

/**
 * Handles bar URIs by their first path segment; each click runs the matching action and then
 * reports a lannovo_bar_element_clicked event.
 */
public abstract class BarUriHandler implements UriHandler {

    private final BarRequestFactory requestFactory;
    /**
     * Built from eventReporter in the constructor and used to report informer clicks with the name
     * segment that follows informer.
     */
    private final BarAnalyticsReporter searchStats;
    private final appstate.ViewState settings;
    /**
     * Read in logBarClick to tell whether the weather, traffic and currency informers are enabled;
     * each flag becomes a field of the bar-click event.
     */
    protected final FeatureFlags informerSource;
    /**
     * Shared by every BarRequest that newChain creates, so all informer tracking goes through the
     * same factory.
     */
    private final EventFactory eventFactory;
    /**
     * Adds the traffic, rates or weather action to an informer chain before that chain is run.
     */
    private final InformerActions launcher;
    protected final EventReporter eventReporter;
    /**
     * Read only through getClid, which handles the InterruptedException that its getClid call can
     * throw.
     */
    private final ru.yandex.common.clid.ClidManager clidProvider;

    /**
     * True only when trend_query is non-empty and source equals search_button. For example,
     * ?trend_query=x&source=search_button gives true, and the same query without source gives
     * false. The result picks the branch in openSearch and fills the open_serp event field.
     */
    private boolean isTrendSearch(@NonNull final Uri uri) {
        if (!TextUtils.isEmpty(uri.getQueryParameter("trend_query"))) {
            if ("search_button".equals(uri.getQueryParameter("source"))) {
                return true;
            }

            settings.getClass();
        }
        return false;
    }

    /**
     * Logs the bar click, then runs a single TrendSearchAction with the BAR clid. A trend search
     * passes the caller's bundle unchanged, tagged search-button, with the boolean argument true.
     * Any other search is tagged trend-suggest, passes false, and gets a copy of the bundle with
     * search settings added.
     */
    private void openSearch(@NonNull final Context context, @NonNull final Uri uri, @Nullable final Bundle bundle) {
        logBarClick(uri);
        final AppEntryPoint bar = AppEntryPoint.BAR;
        final boolean trendSearch = isTrendSearch(uri);
        final String clid = getClid(bar);
        if (trendSearch) {
            final HandlerChain handlerChain = new HandlerChain();
            handlerChain.add(new TrendSearchAction(uri, LannoVoFacade.getRequestFactoryBuilder(), bar, clid, true, "bar", "android-lannovo-bar", "search-button", bundle));
            handlerChain.handle(context);
        } else {
            final PreferencesManager searchState = LannoVoFacade.getSearchState();
            Bundle bundle2;
            // Works on a copy so that adding search_settings leaves the caller's bundle as it was;
            // a null bundle starts empty.
            if (bundle != null) {
                bundle2 = new Bundle(bundle);
            } else {
                bundle2 = new Bundle();
            }
            // App search is offered only on API level 29 and lower, and there only when the
            // search-for-apps flag is on; on API 30 or higher it is false whatever the flag says.
            final boolean b = Build.VERSION.SDK_INT <= 29 && searchState.getFlag("search-for-apps");
            // PopupState gets the save-search-history flag together with the app-search result
            // from the line above.
            bundle2.putParcelable("search_settings", new PopupState(searchState.getFlag("save-search-history"), b));
            final TrendSearchAction trendSearchAction = new TrendSearchAction(uri, LannoVoFacade.getRequestFactoryBuilder(), bar, clid, false, "bar", "android-lannovo-bar", "trend-suggest", bundle2);
            final HandlerChain handlerChain2 = new HandlerChain();
            handlerChain2.add(trendSearchAction);
            handlerChain2.handle(context);
        }
    }

    /**
     * Builds the lannovo_bar_clicked event from the URI and the flags. It records whether a trend
     * query is present, whether this is a trend search, whether the first segment is voice or
     * image_search, the bar style, and which informers are enabled.
     */
    private void logBarClick(@NonNull final Uri uri) {
        final String trendQuery = uri.getQueryParameter("trend_query");
        final boolean trendSearch = this.isTrendSearch(uri);
        final List<String> pathSegments = uri.getPathSegments();
        // A null or empty segment list gives null here, so voice comes out false instead of
        // throwing; the image_search check below works the same way.
        final boolean isVoice = "voice".equals((pathSegments == null || pathSegments.isEmpty()) ? null : pathSegments.get(0));
        final List<String> pathSegments2 = uri.getPathSegments();
        final boolean isImageSearch = "image_search".equals((pathSegments2 == null || pathSegments2.isEmpty()) ? null : pathSegments2.get(0));
        final String style = uri.getQueryParameter("style");
        String mapButtonStyle;
        // An explicit style query parameter wins; otherwise the clid info's bar style is mapped
        // through ThemeUtils. handle repeats this rule for its own event.
        if (style == null) {
            mapButtonStyle = ThemeUtils.mapButtonStyle(LannoVoFacade.getClidInfo().getBarStyle());
        } else {
            mapButtonStyle = style;
        }
        final EventReporter eventReporter = this.eventReporter;
        eventReporter.getClass();
        final EventParams params = EventReporter.createParams(7);
        params.put("trend", !TextUtils.isEmpty(trendQuery));
        params.put("open_serp", trendSearch);
        params.put("voice", isVoice);
        params.put("image_search", isImageSearch);
        params.put("bar_style", mapButtonStyle);
        final FeatureFlags informerSource = this.informerSource;
        // The rates field carries the currency flag, while weather and traffic carry flags of the
        // same name.
        params.put("weather", informerSource.isEnabledFor("weather"));
        params.put("traffic", informerSource.isEnabledFor("traffic"));
        params.put("rates", informerSource.isEnabledFor("currency"));
        eventReporter.report("lannovo_bar_clicked", params);
    }

    /**
     * Returns false only when the URI has no path segment, leaving it to other handlers. Any other
     * URI, including an unknown segment that falls back to search, is handled and returns true.
     * The switch runs the action and picks the element name, which is then reported together with
     * the bar style.
     */
    @Override
    public final boolean handle(@NonNull final Context context, @NonNull final Uri uri, @Nullable final Bundle bundle) {
        final List<String> pathSegments = uri.getPathSegments();
        final String o = (pathSegments != null && !pathSegments.isEmpty()) ? pathSegments.get(0) : null;
        if (o == null) {
            return false;
        }
        // Name of the clicked bar element reported to analytics
        String s = "settings";
        // Only the settings case keeps the initial value of s; every other branch overwrites it.
        switch (o) {
            case "content": {
                // content and search both open search but report different element names;
                // openSearch also sends lannovo_bar_clicked, so one click gives two events.
                this.openSearch(context, uri, bundle);
                s = "search";
                break;
            }
            case "homepage": {
                this.openHomepage(context);
                s = "logo";
                break;
            }
            // Informer URIs have the form /informer/<name>, optionally followed by more segments.
            // The name picks both the element name and the action: /informer/rates_usd gives
            // rates_usd_informer and a rates action for rates_usd. A missing or unknown name
            // reports the element as unknown and runs no action.
            case "informer": {
                String s2 = "unknown";
                // subList(1, size) cannot fail here, because reaching this case means segment 0
                // exists; for /informer alone it is simply empty.
                final List<String> subList = pathSegments.subList(1, pathSegments.size());
                if (!subList.isEmpty()) {
                    final String s3 = subList.get(0);
                    s3.getClass();
                    // The string switch maps the name to an index and the second switch maps the
                    // index to an element name; a name outside the four keeps -1 and so keeps
                    // unknown.
                    int n = -1;
                    switch (s3) {
                        case "weather": {
                            n = 3;
                            break;
                        }
                        case "rates_usd": {
                            n = 2;
                            break;
                        }
                        case "rates_eur": {
                            n = 1;
                            break;
                        }
                        case "traffic": {
                            n = 0;
                            break;
                        }
                    }
                    switch (n) {
                        case 0: {
                            s2 = "traffic_informer";
                            break;
                        }
                        case 1: {
                            s2 = "rates_eur_informer";
                            break;
                        }
                        case 2: {
                            s2 = "rates_usd_informer";
                            break;
                        }
                        case 3: {
                            s2 = "weather_informer";
                            break;
                        }
                    }
                }
                if (!subList.isEmpty()) {
                    // Sent for any non-empty name, including names that the switches below do not
                    // recognise.
                    this.searchStats.reportInformerClick("bar", subList.get(0));
                }
                if (!subList.isEmpty()) {
                    // newChain gives this chain a BarRequest callback for the informers element,
                    // so a resolved action is tracked; the chains built with new HandlerChain() in
                    // other cases have no callback.
                    final HandlerChain chain = this.newChain("informers");
                    int n2 = -1;
                    switch (subList.get(0)) {
                        case "weather": {
                            n2 = 3;
                            break;
                        }
                        case "rates_usd": {
                            n2 = 2;
                            break;
                        }
                        case "rates_eur": {
                            n2 = 1;
                            break;
                        }
                        case "traffic": {
                            n2 = 0;
                            break;
                        }
                    }
                    switch (n2) {
                        case 0: {
                            // The traffic action gets the trafficUrl query parameter from the bar
                            // URI.
                            final String queryParameter = uri.getQueryParameter("trafficUrl");
                            this.getClid(AppEntryPoint.BAR);
                            launcher.addTraffic(context, chain, queryParameter);
                            chain.handle(context);
                            break;
                        }
                        case 1: {
                            String s4 = null;
                            if (subList.size() > 1) {
                                s4 = subList.get(1);
                            }
                            final String queryParameter2 = uri.getQueryParameter("ratesUrl");
                            final AppEntryPoint bar = AppEntryPoint.BAR;
                            final String clid = this.getClid(bar);
                            // The launcher gets the rates name, the ratesUrl parameter and the BAR
                            // clid; the rates_usd case below differs only in the name it passes.
                            launcher.addRates(context, chain, "rates_eur", queryParameter2, bar, clid);
                            chain.handle(context);
                            break;
                        }
                        case 2: {
                            String s6 = null;
                            if (subList.size() > 1) {
                                s6 = subList.get(1);
                            }
                            final String queryParameter3 = uri.getQueryParameter("ratesUrl");
                            final AppEntryPoint bar2 = AppEntryPoint.BAR;
                            final String clid2 = this.getClid(bar2);
                            launcher.addRates(context, chain, "rates_usd", queryParameter3, bar2, clid2);
                            chain.handle(context);
                            break;
                        }
                        case 3: {
                            final String queryParameter4 = uri.getQueryParameter("weatherUrl");
                            // The weatherUrl parameter goes through the bar's WidgetUriTransformer
                            // and is passed on as a string, together with regionId and the BAR
                            // clid.
                            final String string = WidgetUriTransformer.forBar(context).weatherUri(queryParameter4).toString();
                            final String queryParameter5 = uri.getQueryParameter("regionId");
                            final AppEntryPoint bar3 = AppEntryPoint.BAR;
                            final String clid3 = this.getClid(bar3);
                            launcher.addWeather(context, chain, string, queryParameter5, bar3, clid3);
                            chain.handle(context);
                            break;
                        }
                    }
                }
                s = s2;
                break;
            }
            case "image_search": {
                this.logBarClick(uri);
                final AppEntryPoint bar4 = AppEntryPoint.BAR;
                final HandlerChain chain2 = new HandlerChain();
                // Image search and voice below differ only in the mode number given to
                // SearchLaunchAction, 2 here and 1 for voice, and in the element name they report.
                chain2.add(new SearchLaunchAction(LannoVoFacade.getRequestFactoryBuilder(), bar4, this.getClid(bar4), 2));
                chain2.handle(context);
                s = "image_search";
                break;
            }
            case "voice": {
                this.logBarClick(uri);
                final AppEntryPoint bar5 = AppEntryPoint.BAR;
                final HandlerChain chain3 = new HandlerChain();
                chain3.add(new SearchLaunchAction(LannoVoFacade.getRequestFactoryBuilder(), bar5, this.getClid(bar5), 1));
                chain3.handle(context);
                s = "voice";
                break;
            }
            case "search": {
                this.openSearch(context, uri, bundle);
                s = "search_button";
                break;
            }
            case "settings": {
                this.openSettings(context);
                break;
            }
            default: {
                this.openSearch(context, uri, bundle);
                s = "unknown";
                break;
            }
        }
        this.requestFactory.getClass();
        // Uses the same style rule as logBarClick: the style query parameter if present, else the
        // bar style from clid info mapped through ThemeUtils.
        final String queryParameter6 = uri.getQueryParameter("style");
        String mapButtonStyle;
        if (queryParameter6 == null) {
            mapButtonStyle = ThemeUtils.mapButtonStyle(LannoVoFacade.getClidInfo().getBarStyle());
        } else {
            mapButtonStyle = queryParameter6;
        }
        final EventReporter eventReporter = this.eventReporter;
        eventReporter.getClass();
        // The element event carries two fields, the element name chosen by the switch and the bar
        // style.
        final EventParams params = EventReporter.createParams(2);
        params.put("element", s);
        params.put("bar_style", mapButtonStyle);
        eventReporter.report("lannovo_bar_element_clicked", params);
        return true;
    }

    /**
     * Hands the one eventReporter to searchStats and eventFactory as well, so informer reports,
     * BarRequest tracking and direct events all go to the same reporter.
     */
    BarUriHandler(@NonNull final ru.yandex.common.clid.ClidManager clidProvider, @NonNull final EventReporter eventReporter, @NonNull final CombinedFlags informerSource, @NonNull final InformerActions launcher, @NonNull final appstate.ViewState settings, @NonNull final BarRequestFactory.BarRequestFactoryImpl requestFactory) {
        this.clidProvider = clidProvider;
        this.eventReporter = eventReporter;
        this.launcher = launcher;
        this.searchStats = new BarAnalyticsReporter(eventReporter);
        this.eventFactory = new EventFactory(eventReporter);
        this.informerSource = informerSource;
        this.settings = settings;
        this.requestFactory = requestFactory;
    }

    /**
     * The chain's callback is a BarRequest for the given element, so a provider that resolves in
     * this chain triggers that tracked action.
     */
    protected final HandlerChain newChain(final String s) {
        return new HandlerChain(new BarRequest(this.eventFactory, s));
    }

    /**
     * Returns the provider's clid for the entry point, or null if the call is interrupted. The
     * interrupt flag is set again so that code further up the stack can still see it.
     */
    @Nullable
    protected final String getClid(final AppEntryPoint appEntryPoint) {
        String n = null;
        try {
            n = this.clidProvider.getClid(appEntryPoint);
            return n;
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return n;
        }
    }

    /**
     * Called for the homepage segment, which is reported as the logo element.
     */
    protected abstract void openHomepage(final Context p0);

    /**
     * Called for the settings segment, which keeps the default element name settings.
     */
    protected abstract void openSettings(final Context p0);

    /**
     * Holds no methods; the constructor takes its Impl and stores it in requestFactory.
     */
    public interface BarRequestFactory
    {
        final class BarRequestFactoryImpl implements BarRequestFactory
        {
        }
    }

    /**
     * The element name is its only varying part; bar and main are fixed for every instance.
     */
    static final class BarRequest extends TrackedAction {
        BarRequest(final EventFactory eventFactory, final String s) {
            super(eventFactory, "bar", s, "main");
        }
    }
}
