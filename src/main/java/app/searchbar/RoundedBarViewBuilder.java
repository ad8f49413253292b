/*
 * Rounded search bar in a dark or light theme chosen by the factory methods. The constructor
 * registers themed factories under the weather, traffic and currency keys that the base class
 * checks against feature flags. populateViews swaps in a small or big search line depending on
 * whether informers are shown, runs the base rendering, hides the image search button and, only
 * for the dark theme, recolors the settings button and container background. getLayoutId gives the
 * dark layout only for the exact theme string dark.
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

import app.deeplink.NotificationLinkBuilder;
import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import app.rates.InformerTypes;
import app.rates.ThemedCurrencyFactory2;
import app.rates.ThemedRatesFactory;
import app.rates.ThemedTrafficLevelFactory;

import androidx.collection.ArrayMap;

import lannovo.trends.FeatureFlags;

import caltavik.CaltaVikPresenter;
import caltavik.TrendQueryState;

import voice.VoiceAvailability;

public final class RoundedBarViewBuilder
extends BarViewBuilder {
    /**
     * Sized from InformerTypes.TYPES as an initial capacity; the constructor puts three entries.
     */
    private final ArrayMap providers = new ArrayMap(InformerTypes.TYPES.size());
    private String theme;

    @Override
    protected final void populateViews(Context context, VoiceAvailability voiceAvailability, RemoteViews remoteViews, Togglable togglable, Map map, SearchEntryPoint searchEntryPoint, FeatureFlags featureFlags, ArrayList list, PendingIntent trendQueryIntent, PendingIntent searchIntent, PendingIntent voiceIntent, PendingIntent imageIntent, PendingIntent settingsIntent, ViewState compatBuilder, NotificationLinkBuilder notificationLinkBuilder, boolean showAdditional) {
        remoteViews.removeAllViews(R.id.search_line_container);
        // A compact search line when informers are shown, the big one when the bar has the search
        // line only.
        remoteViews.addView(R.id.search_line_container, new RemoteViews(context.getPackageName(), showAdditional ? R.layout.lannovo_yandex_bar_rounded_searchline : R.layout.lannovo_yandex_bar_rounded_searchline_big));
        // The shadow background is chosen with the same flag, so it always matches the inflated
        // search line.
        remoteViews.setInt(R.id.search_line_container, "setBackgroundResource", showAdditional ? R.drawable.lannovo_bar_searchline_shadow : R.drawable.lannovo_bar_searchline_big_shadow);
        super.populateViews(context, voiceAvailability, remoteViews, togglable, map, searchEntryPoint, featureFlags, list, trendQueryIntent, searchIntent, voiceIntent, imageIntent, settingsIntent, compatBuilder, notificationLinkBuilder, showAdditional);
        // Runs after the base pass, so the image search button stays hidden in this style whatever
        // the layout defines.
        remoteViews.setViewVisibility(R.id.yandex_bar_search_image_btn, View.GONE);
        String theme = this.theme;
        int hashCode = theme.hashCode();
        // string switch on the theme: 0 = "dark", 1 = "light"
        int themeIndex = hashCode != 3075958 ? (hashCode == 102970646 && theme.equals("light") ? 1 : -1) : (theme.equals("dark") ? 0 : -1);
        // Only the dark theme gets these overrides; light and any other theme keep the layout's
        // own colors.
        if (themeIndex == 0) {
            remoteViews.setInt(R.id.prefs_button, "setColorFilter", context.getResources().getColor(R.color.lannovo_bar_rounded_dark_settings_color));
            remoteViews.setInt(R.id.lannovo_bar_container, "setBackgroundResource", R.color.lannovo_bar_background_dark);
        }
    }

    /**
     * Outside this package instances come from createDark or createLight; the theme string is also
     * handed to every themed factory.
     */
    protected RoundedBarViewBuilder(String theme) {
        this.theme = theme;
        this.providers.put("weather", new ThemedRatesFactory(theme));
        this.providers.put("traffic", new ThemedTrafficLevelFactory(this.theme));
        this.providers.put("currency", new ThemedCurrencyFactory2(this.theme));
    }

    public static RoundedBarViewBuilder createDark() {
        return new RoundedBarViewBuilder("dark");
    }

    public static RoundedBarViewBuilder createLight() {
        return new RoundedBarViewBuilder("light");
    }

    @Override
    protected final ArrayMap getProviders() {
        return this.providers;
    }

    @Override
    protected final int getLayoutId() {
        int themeIndex;
        String theme = this.theme;
        int hashCode = theme.hashCode();
        // string switch on the theme: 0 = "dark", 1 = "light"
        if (hashCode != 3075958) {
            themeIndex = hashCode == 102970646 && theme.equals("light") ? 1 : -1;
        } else if (theme.equals("dark")) {
            themeIndex = 0;
        } else {
            themeIndex = -1;
        }
        // Any theme other than the exact string dark, for example Dark, falls back to the light
        // layout.
        if (themeIndex != 0) {
            return R.layout.lannovo_yandex_bar_light_rounded;
        }
        return R.layout.lannovo_yandex_bar_dark_rounded;
    }

    @Override
    protected final CaltaVikPresenter createTrendView(TrendQueryState trendQueryState) {
        return new CaltaVikPresenter(trendQueryState);
    }

    @Override
    protected final int getMicDrawable() {
        return R.drawable.lannovo_bar_mic_rounded;
    }
}
