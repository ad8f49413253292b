/*
 * Builds currency rates informers whose icons and text color follow a theme name fixed when the
 * factory is constructed. createElement casts the cached data to RatesSource, so any other
 * CacheMarker fails with ClassCastException. It passes the theme into ThemedCurrencyInformer,
 * which changes only icon lookup and text color over RatesInformer.
 */
package app.rates;

import android.content.Context;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class ThemedCurrencyFactory implements ElementFactory {

    private final String themeName;

    @Override
    public final ElementUpdater createElement(final Context context, final ViewState owner, final CacheMarker cacheMarker, final NotificationLinkBuilder notificationLinkBuilder) {
        return new ThemedCurrencyInformer(owner, themeName, notificationLinkBuilder, (RatesSource)cacheMarker);
    }

    public ThemedCurrencyFactory(final String themeName) {
        this.themeName = themeName;
    }

    /**
     * Adds the theme on top of RatesInformer; click links, enablement and trend text are inherited
     * unchanged.
     */
    public static class ThemedCurrencyInformer extends RatesInformer
    {
        private final String theme;

        ThemedCurrencyInformer(final ViewState owner, final String theme, final NotificationLinkBuilder notificationLinkBuilder, final RatesSource ratesSource) {
            super(owner, ratesSource, notificationLinkBuilder);
            this.theme = theme;
        }

        /**
         * Light icons are looked up by name from the lowercased code, e.g. "USD" →
         * lannovo_ic_currency_usd_light. toLowerCase uses the default locale, and getIdentifier
         * returns 0 when no such drawable exists.
         */
        @Override
        protected int getIconRes(final Context context, String s) {
            if ("light".equals(this.theme)) {
                s = "lannovo_ic_currency_" + s.toLowerCase() + "_light";
                return context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            }
            return super.getIconRes(context, s);
        }

        @Override
        protected int getTextColorRes() {
            int text;
            // Only the exact string "light" selects the light color; "dark", other names and null
            // all get the default bar text color.
            if ("light".equals(this.theme)) {
                text = R.color.lannovo_bar_text_light;
            }
            else {
                text = R.color.lannovo_bar_text;
            }
            return text;
        }
    }
}
