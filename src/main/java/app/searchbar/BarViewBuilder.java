/*
 * Renders the search bar notification into RemoteViews from a BarNotificationState. createViews
 * inflates the subclass layout, hides every informer view, builds one ElementUpdater per provider
 * whose feature flag is on and whose element reports itself enabled, then calls populateViews.
 * populateViews fills the trend hint and binds search, voice, settings and logo clicks before
 * showing or hiding the informer area. Subclasses supply the layout id and provider map and may
 * replace the trend presenter, mic icon, voice check and button bindings.
 */
package app.searchbar;

import android.view.View;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import appstate.ViewState;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.deeplink.NotificationLinkBuilder;
import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import app.prefs.TrendChangeReporter;
import app.rates.CurrencyRatesView;

import androidx.collection.ArrayMap;

import ru.yandex.searchlib.LannoVoFacade;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;
import lannovo.trends.FeatureFlags;

import caltavik.CaltaVikPresenter;
import caltavik.TrendQueryState;

import voice.VoiceAvailability;

public abstract class BarViewBuilder {
    /**
     * Fills the already inflated views; showAdditional tells whether list holds elements to
     * display in the informer area.
     */
    protected void populateViews(Context context, VoiceAvailability voiceAvailability, RemoteViews remoteViews, Togglable togglable, Map map, SearchEntryPoint searchEntryPoint, FeatureFlags featureFlags, ArrayList list, PendingIntent trendQueryIntent, PendingIntent searchIntent, PendingIntent voiceIntent, PendingIntent imageIntent, PendingIntent settingsIntent, ViewState compatBuilder, NotificationLinkBuilder notificationLinkBuilder, boolean showAdditional) {
        TrendQueryState trendQueryState;
        // The trend state is read from the modules map only while the toggle is on; otherwise it
        // stays null and the default hint is shown.
        if (togglable.isOn()) {
            trendQueryState = (TrendQueryState)map.get("trend");
        } else {
            trendQueryState = null;
        }
        TrendChangeReporter trendChangeReporter = new TrendChangeReporter(LannoVoFacade.getStatistics(), LannoVoFacade.getPreferences());
        CaltaVikPresenter caltaVikPresenter = this.createTrendView(trendQueryState);
        boolean singleElement = true;
        boolean trendShown = false;
        if (trendQueryState != null) {
            caltaVikPresenter.applyTo(context, remoteViews, true);
            trendShown = true;
        }
        if (!trendShown) {
            CaltaVikPresenter.showDefaultHint(context, remoteViews);
        }
        // The trend is reported on every render, including when the state is null.
        trendChangeReporter.reportTrend(trendQueryState, caltaVikPresenter.getState());
        remoteViews.setOnClickPendingIntent(R.id.yandex_bar_trend_query, trendQueryIntent);
        remoteViews.setOnClickPendingIntent(R.id.yandex_bar_search_btn, searchIntent);
        // The voice button is shown only when isVoiceEnabled agrees, and onButtonShown is called
        // on each render that shows it; otherwise the button is gone.
        if (this.isVoiceEnabled(context, voiceAvailability, voiceIntent)) {
            voiceAvailability.onButtonShown();
            remoteViews.setImageViewResource(R.id.yandex_bar_voice_btn, this.getMicDrawable());
            remoteViews.setViewVisibility(R.id.yandex_bar_voice_btn, View.VISIBLE);
            this.bindVoiceButton(remoteViews, voiceIntent);
        } else {
            remoteViews.setViewVisibility(R.id.yandex_bar_voice_btn, View.GONE);
        }
        this.bindSettingsButton(context, remoteViews, searchEntryPoint, settingsIntent);
        // One pending intent serves both the logo and its extended area; FLAG_UPDATE_CURRENT
        // updates the extras of a matching existing intent instead of creating another.
        PendingIntent logoIntent = NotificationLinkBuilder.homepage().toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.logo, logoIntent);
        remoteViews.setOnClickPendingIntent(R.id.logo_extended_area, logoIntent);
        if (showAdditional) {
            // Elements render in single mode only when the feature flags are enabled and exactly
            // one element exists; two elements, or flags off, give false.
            if (!featureFlags.isEnabled() || list.size() != 1) {
                singleElement = false;
            }
            for (ElementUpdater elementUpdater : (ArrayList<ElementUpdater>)list) {
                elementUpdater.applyTo(context, remoteViews, singleElement);
            }
            remoteViews.setViewVisibility(R.id.yandex_bar_additional, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.yandex_bar_additional, View.GONE);
        }
    }

    /**
     * object must be a BarNotificationState, otherwise the cast throws ClassCastException.
     */
    public final RemoteViews createViews(Context context, Object object) {
        BarNotificationState state = (BarNotificationState)object;
        int layoutId = this.getLayoutId();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        VoiceAvailability voiceAvailability = state.getVoiceAvailability();
        ViewState compatBuilder = state.getCompatBuilder();
        FeatureFlags featureFlags = state.getBarSettings();
        Togglable togglable = state.getSearchConfig();
        Map<String, CacheMarker> map = state.getModules();
        SearchEntryPoint searchEntryPoint = state.getPreferences();
        PendingIntent trendQueryIntent = state.getTrafficIntent();
        PendingIntent searchIntent = state.getWeatherIntent();
        PendingIntent voiceIntent = state.getVoiceIntent();
        PendingIntent imageIntent = state.getImageIntent();
        PendingIntent settingsIntent = state.getCurrencyIntent();
        NotificationLinkBuilder notificationLinkBuilder = state.getIntentBuilder();
        // Every informer view is hidden first, so only elements applied later in populateViews
        // become visible again.
        remoteViews.setViewVisibility(R.id.yandex_bar_additional, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_traffic_value, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_traffic_semaphore, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_traffic_description, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_traffic_right_divider, View.GONE);
        CurrencyRatesView.hideAll(remoteViews);
        remoteViews.setViewVisibility(R.id.yandex_bar_weather_temperature, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_weather_icon, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_weather_description, View.GONE);
        remoteViews.setViewVisibility(R.id.yandex_bar_weather_right_divider, View.GONE);
        ArrayMap stringMap = this.getProviders();
        ArrayList list = new ArrayList<>(stringMap.size());
        // An element is kept only when its key's feature flag is on and the created element
        // reports itself enabled.
        for (Map.Entry entry : (Set<Map.Entry>)stringMap.entrySet()) {
            String key = (String)entry.getKey();
            if (!featureFlags.isEnabledFor(key)) continue;
            // A provider key with no module entry passes a null cache marker to its factory.
            CacheMarker cacheMarker = map.get(key);
            ElementUpdater elementUpdater = ((ElementFactory)entry.getValue()).createElement(context, compatBuilder, cacheMarker, notificationLinkBuilder);
            if (!elementUpdater.isEnabled()) continue;
            list.add(elementUpdater);
        }
        // The informer area is requested only when resources are available and at least one
        // element survived the filter.
        this.populateViews(context, voiceAvailability, remoteViews, togglable, map, searchEntryPoint, featureFlags, list, trendQueryIntent, searchIntent, voiceIntent, imageIntent, settingsIntent, compatBuilder, notificationLinkBuilder, context.getResources() != null ? !list.isEmpty() : false);
        return remoteViews;
    }

    protected void bindSettingsButton(Context context, RemoteViews remoteViews, SearchEntryPoint searchEntryPoint, PendingIntent pendingIntent) {
        // When the entry point is unavailable the button is bound to a null intent and gets no
        // click action.
        if (!searchEntryPoint.isAvailable()) {
            pendingIntent = null;
        }
        remoteViews.setOnClickPendingIntent(R.id.prefs_button, pendingIntent);
    }

    protected void bindVoiceButton(RemoteViews remoteViews, PendingIntent pendingIntent) {
        remoteViews.setOnClickPendingIntent(R.id.yandex_bar_voice_btn, pendingIntent);
    }

    /**
     * Maps feature keys to the ElementFactory objects that createViews turns into elements.
     */
    protected abstract ArrayMap getProviders();

    /**
     * Layout resource inflated as the root of the notification views.
     */
    protected abstract int getLayoutId();

    protected CaltaVikPresenter createTrendView(TrendQueryState trendQueryState) {
        return new CaltaVikPresenter(trendQueryState);
    }

    protected int getMicDrawable() {
        return R.drawable.lannovo_bar_mic;
    }

    /**
     * The base check ignores context and availability and needs only a non-null voice intent.
     */
    protected boolean isVoiceEnabled(Context context, VoiceAvailability voiceAvailability, PendingIntent pendingIntent) {
        return pendingIntent != null;
    }
}
