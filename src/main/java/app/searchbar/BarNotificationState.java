/*
 * Prepares everything the search bar notification needs before its views are built. The static
 * create() reads the "ask for turn off" flag and, when search is on, a pending trend query. It
 * then builds one PendingIntent per bar action from NotificationLinkBuilder factories, each
 * carrying that flag and query. The voice and image intents are left null when voice input or the
 * camera is unavailable. The resulting holder hands the intents out through plain getters,
 * together with the settings, modules and builder it was given.
 */
package app.searchbar;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.Nullable;
import appstate.ViewState;

import java.util.Map;

import ru.yandex.lannovo.notification.NotificationSettings;

import app.prefs.Togglable;
import app.prefs.SearchEntryPoint;

import app.deeplink.NotificationLinkBuilder;

import lannovo.trends.FeatureFlags;
import lannovo.trends.CacheMarker;

import caltavik.TrendQueryState;

import voice.VoiceAvailability;

public final class BarNotificationState {
    private final ViewState compatBuilder;
    private final FeatureFlags barSettings;
    private final VoiceAvailability voiceAvailability;
    /**
     * Module cache keyed by name; create() looks up the "trend" entry here, and the same map is
     * handed on through getModules().
     */
    private final Map<String, CacheMarker> modules;
    private final SearchEntryPoint preferences;
    private PendingIntent mainIntent;
    private final PendingIntent trafficIntent;
    private final PendingIntent weatherIntent;
    /**
     * The builder passed in by the caller, kept as is; it is separate from the per-action link
     * builders that create() uses only to make the intents.
     */
    private final NotificationLinkBuilder intentBuilder;
    /**
     * Null when voice input was unavailable at creation time, so users of getVoiceIntent() must
     * check before binding it.
     */
    private final PendingIntent voiceIntent;
    /**
     * Null when the caller told create() that no camera is available.
     */
    private final PendingIntent imageIntent;
    private final PendingIntent currencyIntent;
    private final Togglable searchConfig;

    /**
     * Private so that instances only come from create(), which computes the intents; every
     * argument is stored unchanged.
     */
    private BarNotificationState(final VoiceAvailability voiceAvailability,
                                 final ViewState builder,
                                 final FeatureFlags theBarSettings,
                                 final Togglable searchConfig,
                                 final Map<String, CacheMarker> theModules,
                                 final SearchEntryPoint prefs,
                                 final PendingIntent mainIntent,
                                 final PendingIntent trafficIntent,
                                 final PendingIntent weatherIntent,
                                 final PendingIntent voiceIntent,
                                 final PendingIntent imageIntent,
                                 final PendingIntent currencyIntent,
                                 final NotificationLinkBuilder intentBuilder) {
        this.voiceAvailability = voiceAvailability;
        compatBuilder = builder;
        barSettings = theBarSettings;
        this.searchConfig = searchConfig;
        modules = theModules;
        preferences = prefs;
        this.mainIntent = mainIntent;
        this.trafficIntent = trafficIntent;
        this.weatherIntent = weatherIntent;
        this.voiceIntent = voiceIntent;
        this.imageIntent = imageIntent;
        this.currencyIntent = currencyIntent;
        this.intentBuilder = intentBuilder;
    }

    public static BarNotificationState create(final Context context,
                                              final IntentSink intentSink,
                                              final VoiceAvailability voiceAvailability,
                                              final ViewState builder,
                                              final FeatureFlags theBarSettings,
                                              final Togglable searchConfig,
                                              final Map<String, CacheMarker> theModules,
                                              final SearchEntryPoint prefs,
                                              final NotificationLinkBuilder intentBuilder,
                                              final boolean isCameraAvailable) {
        // The sink must actually be a NotificationSettings, because any other implementation makes
        // this cast throw ClassCastException. The flag is read once and copied into every link
        // below.
        final boolean askForTurnOff = ((NotificationSettings) intentSink).isAskForTurnOff();
        String query = null;
        // The trend entry is consulted only while search is on. A missing "trend" key gives null,
        // while an entry of another type would fail the cast.
        final TrendQueryState trendState =
                (searchConfig.isOn()) ? (TrendQueryState) theModules.get("trend") : null;
        // The query is captured before hide() and clear() run, so the links below carry the value
        // present at this moment. With no trend state the query stays null.
        if (trendState != null) {
            query = trendState.getQuery();
            trendState.hide();
            trendState.clear();
        }

        final NotificationLinkBuilder mainLink = NotificationLinkBuilder.contentFeed();
        mainLink.setAskForTurnOff(askForTurnOff);
        mainLink.addTrend(query, null, null);
        // FLAG_UPDATE_CURRENT makes Android reuse a matching existing PendingIntent and replace
        // its extras, so a rebuilt bar does not keep an older query or flag.
        final PendingIntent mainIntent = mainLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);

        // Exposed through getTrafficIntent(); the link itself comes from queryContent().
        final NotificationLinkBuilder trafficLink = NotificationLinkBuilder.queryContent();
        trafficLink.addTrend(query, null, null);
        trafficLink.setAskForTurnOff(askForTurnOff);
        final PendingIntent trafficIntent = trafficLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationLinkBuilder weatherLink = NotificationLinkBuilder.search();
        weatherLink.setAskForTurnOff(askForTurnOff);
        weatherLink.addTrend(query, null, null);
        final PendingIntent weatherIntent = weatherLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);

        final PendingIntent voiceIntent;
        // Availability is checked against the context only at creation, so this holder keeps that
        // decision until create() is called again.
        if (voiceAvailability.isAvailable(context)) {
            final NotificationLinkBuilder voiceLink = NotificationLinkBuilder.voice();
            voiceLink.addTrend(query, null, null);
            voiceLink.setAskForTurnOff(askForTurnOff);
            voiceIntent = voiceLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            voiceIntent = null;
        }

        final PendingIntent imageIntent;
        // The camera flag comes from the caller. False yields a null image intent, which
        // YellowBarLayout turns into a hidden image button.
        if (isCameraAvailable) {
            final NotificationLinkBuilder imageLink = NotificationLinkBuilder.imageSearch();
            imageLink.addTrend(query, null, null);
            imageLink.setAskForTurnOff(askForTurnOff);
            imageIntent = imageLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            imageIntent = null;
        }

        // Exposed through getCurrencyIntent(); the link itself is built by settings().
        final NotificationLinkBuilder currencyLink = NotificationLinkBuilder.settings();
        currencyLink.addTrend(query, null, null);
        currencyLink.setAskForTurnOff(askForTurnOff);
        final PendingIntent currencyIntent = currencyLink.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);

        return new BarNotificationState(voiceAvailability,
                builder,
                theBarSettings,
                searchConfig,
                theModules,
                prefs,
                mainIntent,
                trafficIntent,
                weatherIntent,
                voiceIntent,
                imageIntent,
                currencyIntent,
                intentBuilder);
    }

    public final Togglable getSearchConfig() {
        return searchConfig;
    }

    public final FeatureFlags getBarSettings() {
        return barSettings;
    }

    public final SearchEntryPoint getPreferences() {
        return preferences;
    }

    public final ViewState getCompatBuilder() {
        return compatBuilder;
    }

    public final VoiceAvailability getVoiceAvailability() {
        return voiceAvailability;
    }

    @Nullable
    public final PendingIntent getVoiceIntent() {
        return voiceIntent;
    }

    public final PendingIntent getTrafficIntent() {
        return trafficIntent;
    }

    public final PendingIntent getMainIntent() {
        return mainIntent;
    }

    public final PendingIntent getWeatherIntent() {
        return weatherIntent;
    }

    public final NotificationLinkBuilder getIntentBuilder() {
        return intentBuilder;
    }

    @Nullable
    public final PendingIntent getImageIntent() {
        return imageIntent;
    }

    public final Map<String, CacheMarker> getModules() {
        return modules;
    }

    public final PendingIntent getCurrencyIntent() {
        return currencyIntent;
    }
}
