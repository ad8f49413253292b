/*
 * Creates currency-rate views themed by a string given once to the factory. createElement passes
 * that theme and the cache data, cast to RatesSource, to ThemedCurrencyView. That view keeps the
 * theme and checks it in its icon and text-colour hooks to decide whether to use the base
 * behaviour.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import appstate.ViewState;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;
import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class ThemedCurrencyFactory2 implements ElementFactory {
    private String theme;

    static final class ThemedCurrencyView extends AbstractRatesInformer {
        /**
         * The three switch-based hooks below call hashCode on this field, so a null theme throws
         * there.
         */
        private String theme3;

        @Override
        protected final void applyIcon(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds, String str) {
            char c2;
            String str2 = this.theme3;
            // The switch and equals checks leave c2 at 0 only for "light", at 1 for "dark" and at
            // 65535 otherwise. A hash match with unequal text falls through to the next case or to
            // default.
            switch (str2.hashCode()) {
                case 3075958:
                    if (str2.equals("dark")) {
                        c2 = 1;
                        break;
                    }
                case 102970646:
                    if (str2.equals("light")) {
                        c2 = 0;
                        break;
                    }
                default:
                    c2 = 65535;
                    break;
            }
            // For "light" the base icon is never set, so the layout's existing image stays. "dark"
            // and other themes call the base, which looks up getIconRes below; for example, "blue"
            // with "EUR" reaches lannovo_ic_currency_roboto_dark_eur.
            if (c2 != 0) {
                super.applyIcon(context, remoteViews, currencyViewIds, str);
            }
        }

        @Override
        protected final void applyTextColor(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds) {
            char c2;
            String str = this.theme3;
            switch (str.hashCode()) {
                case 3075958:
                    if (str.equals("dark")) {
                        c2 = 1;
                        break;
                    }
                case 102970646:
                    if (str.equals("light")) {
                        c2 = 0;
                        break;
                    }
                default:
                    c2 = 65535;
                    break;
            }
            // Colour follows the same rule: "light" skips the base call, so the value text keeps
            // its current colour, while other themes apply getTextColorRes through the base.
            if (c2 != 0) {
                super.applyTextColor(context, remoteViews, currencyViewIds);
            }
        }

        @Override
        protected final int getIconRes(Context context, String str) {
            StringBuilder sb;
            // the dark theme takes the plain icons, other themes the dark ones
            if ("dark".equals(this.theme3)) {
                sb = new StringBuilder();
                sb.append("lannovo_ic_currency_roboto_");
                sb.append(str.toLowerCase());
            } else {
                sb = new StringBuilder();
                sb.append("lannovo_ic_currency_roboto_dark_");
                sb.append(str.toLowerCase());
            }
            // Example: theme "dark" with "USD" looks up lannovo_ic_currency_roboto_usd, and an
            // unknown theme looks up lannovo_ic_currency_roboto_dark_usd. The value is 0 when no
            // such drawable exists.
            return context.getResources().getIdentifier(sb.toString(), "drawable", context.getPackageName());
        }

        @Override
        protected final int getTextColorRes() {
            char c2;
            String str = this.theme3;
            switch (str.hashCode()) {
                case 3075958:
                    if (str.equals("dark")) {
                        c2 = 1;
                        break;
                    }
                case 102970646:
                    if (str.equals("light")) {
                        c2 = 0;
                        break;
                    }
                default:
                    c2 = 65535;
                    break;
            }
            // "light" uses lannovo_bar_text_dark; "dark" and unknown themes use
            // lannovo_bar_text.
            return c2 != 0 ? R.color.lannovo_bar_text : R.color.lannovo_bar_text_dark;
        }

        /**
         * The theme also goes to AbstractRatesInformer's constructor, and theme3 holds it for the
         * hooks.
         */
        ThemedCurrencyView(ViewState contextAccessor, String str, NotificationLinkBuilder notificationLinkBuilder, RatesSource ratesSource) {
            super(contextAccessor, str, notificationLinkBuilder, ratesSource);
            this.theme3 = str;
        }
    }

    public ThemedCurrencyFactory2(String str) {
        this.theme = str;
    }

    @Override
    public final ElementUpdater createElement(Context context, ViewState contextAccessor, CacheMarker cacheData, NotificationLinkBuilder notificationLinkBuilder) {
        // The cache data must be a RatesSource, or the cast throws. The context argument is not
        // used here.
        return new ThemedCurrencyView(contextAccessor, this.theme, notificationLinkBuilder, (RatesSource) cacheData);
    }
}
