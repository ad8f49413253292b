/*
 * Builds traffic informers from cached TrafficData and shows the jam level through string and
 * drawable resources chosen by theme. The factory passes its theme name down the chain
 * ThemedTrafficLevelInformer, TrafficInformerFactory.ThemedTrafficInformer, TrafficInformer, so
 * both theme fields hold the same string. This class overrides level formatting, color binding,
 * the semaphore drawable and the text color. Click links and the final isEnabled check come from
 * TrafficInformer.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

import java.util.HashSet;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class ThemedTrafficLevelFactory implements ElementFactory {

    private final String themeName;

    @Override
    public final ElementUpdater createElement(final Context context, final ViewState owner, final CacheMarker cacheMarker, final NotificationLinkBuilder notificationLinkBuilder) {
        // The cast throws ClassCastException when the cached data is not TrafficData.
        return new ThemedTrafficLevelInformer(owner, themeName, notificationLinkBuilder, (TrafficData)cacheMarker);
    }

    public ThemedTrafficLevelFactory(final String themeName) {
        this.themeName = themeName;
    }

    final static class ThemedTrafficLevelInformer extends TrafficInformerFactory.ThemedTrafficInformer {

        private final String theme2;

        @Override
        protected final String formatValue(final Context context, final int n) {
            // Levels outside 0 to 10 render as a dash instead of a resource lookup, which keeps
            // the built name to one of the eleven suffixes _0 through _10.
            if (n < 0 || n > 10) {
                return "—";
            }
            // Example: n = 4 looks up the string named lannovo_bar_rounded_light_traffic_level_4
            // and formats it with 4 as the argument.
            return String.format(context.getString(context.getResources().getIdentifier("lannovo_bar_rounded_light_traffic_level_" + n, "string", context.getPackageName())), n);
        }

        @Override
        protected final void bindColor(final Context context, final RemoteViews remoteViews) {
            final String theme2 = this.theme2;
            int n = -1;
            // Same hashCode-then-equals mapping as getTextColorRes: "light" is 0, "dark" 1,
            // anything else -1; a null theme2 throws NullPointerException.
            switch (theme2.hashCode()) {
                case 102970646: {
                    if (theme2.equals("light")) {
                        n = 0;
                    }
                    break;
                }
                case 3075958: {
                    if (theme2.equals("dark")) {
                        n = 1;
                    }
                    break;
                }
            }
            // Only "light" skips the parent's color binding; "dark" and unknown themes keep it.
            switch (n) {
                default: {
                    super.bindColor(context, remoteViews);
                    return;
                }
                case 0: {
                    return;
                }
            }
        }

        @Override
        protected final int getSemaphoreDrawable(final String s) {
            // Any theme other than "dark", including null, takes the light branch below.
            if ("dark".equals(this.theme2)) {
                int n;
                // A null level string throws NullPointerException in this switch.
                switch (s) {
                    case "YELLOW": {
                        n = 1;
                        break;
                    }
                    case "RED": {
                        n = 2;
                        break;
                    }
                    case "GREY": {
                        n = 3;
                        break;
                    }
                    case "GREEN": {
                        n = 0;
                        break;
                    }
                    default: {
                        n = -1;
                        break;
                    }
                }
                // GREEN, YELLOW and RED get the rounded dark drawables; GREY's code 3 has no case
                // of its own, so GREY and unrecognised levels both fall to the shared grey
                // drawable.
                switch (n) {
                    default: {
                        return R.drawable.lannovo_bar_informer_traffic_grey;
                    }
                    case 2: {
                        return R.drawable.lannovo_bar_rounded_dark_informer_traffic_red;
                    }
                    case 1: {
                        return R.drawable.lannovo_bar_rounded_dark_informer_traffic_yellow;
                    }
                    case 0: {
                        return R.drawable.lannovo_bar_rounded_dark_informer_traffic_green;
                    }
                }
            }
            else {
                int n2;
                switch (s) {
                    case "YELLOW": {
                        n2 = 1;
                        break;
                    }
                    case "RED": {
                        n2 = 2;
                        break;
                    }
                    case "GREY": {
                        n2 = 3;
                        break;
                    }
                    case "GREEN": {
                        n2 = 0;
                        break;
                    }
                    default: {
                        n2 = -1;
                        break;
                    }
                }
                // Mirror of the dark branch with rounded light drawables; GREY and unknown levels
                // again give the shared grey one.
                switch (n2) {
                    default: {
                        return R.drawable.lannovo_bar_informer_traffic_grey;
                    }
                    case 2: {
                        return R.drawable.lannovo_bar_rounded_light_informer_traffic_red;
                    }
                    case 1: {
                        return R.drawable.lannovo_bar_rounded_light_informer_traffic_yellow;
                    }
                    case 0: {
                        return R.drawable.lannovo_bar_rounded_light_informer_traffic_green;
                    }
                }
            }
        }

        @Override
        protected final int getTextColorRes() {
            final String theme2 = this.theme2;
            int n = -1;
            switch (theme2.hashCode()) {
                case 102970646: {
                    if (theme2.equals("light")) {
                        n = 0;
                    }
                    break;
                }
                case 3075958: {
                    if (theme2.equals("dark")) {
                        n = 1;
                    }
                    break;
                }
            }
            // As in ThemedRatesInformer, "light" maps to lannovo_bar_text_dark and every other
            // theme to lannovo_bar_text, replacing the parent's light-text choice.
            switch (n) {
                default: {
                    return R.color.lannovo_bar_text;
                }
                case 1: {
                    return R.color.lannovo_bar_text;
                }
                case 0: {
                    return R.color.lannovo_bar_text_dark;
                }
            }
        }

        ThemedTrafficLevelInformer(final ViewState owner, final String theme2, final NotificationLinkBuilder notificationLinkBuilder, final TrafficData trafficData) {
            super(owner, theme2, notificationLinkBuilder, trafficData);
            this.theme2 = theme2;
        }
    }
}
