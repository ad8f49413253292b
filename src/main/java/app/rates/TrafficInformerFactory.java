/*
 * Builds TrafficInformer instances that pick their text color from a theme name given to the
 * factory. createElement casts the cached data to TrafficData, so another CacheMarker type throws
 * ClassCastException.
 */
package app.rates;

import android.content.Context;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class TrafficInformerFactory implements ElementFactory {

    private final String themeName;

    @Override
    public final ElementUpdater createElement(final Context context, final ViewState owner, final CacheMarker cacheMarker, final NotificationLinkBuilder builder) {
        return new ThemedTrafficInformer(owner, themeName, builder, (TrafficData)cacheMarker);
    }

    public TrafficInformerFactory(final String themeName) {
        this.themeName = themeName;
    }

    /**
     * Also the parent of ThemedTrafficLevelFactory's informer, which overrides this color choice.
     */
    public static class ThemedTrafficInformer extends TrafficInformer
    {
        private final String theme;

        @Override
        protected int getTextColorRes() {
            int text;
            // Only the exact string "light" selects lannovo_bar_text_light; null, "dark" and any
            // other name get lannovo_bar_text.
            if ("light".equals(this.theme)) {
                text = R.color.lannovo_bar_text_light;
            }
            else {
                text = R.color.lannovo_bar_text;
            }
            return text;
        }

        ThemedTrafficInformer(final ViewState owner, final String theme, final NotificationLinkBuilder notificationLinkBuilder, final TrafficData trafficData) {
            super(owner, trafficData, notificationLinkBuilder);
            this.theme = theme;
        }
    }
}
