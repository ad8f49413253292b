/*
 * Widget element showing the euro rate, in a plain or rounded-corner style chosen by create. The
 * constructor wraps the source in a CurrencyRatesFilter for EUR. createRenderer builds the text
 * renderer through the createTextElement hook, which the rounded subclass replaces along with the
 * outer layout.
 */
package app.evvofen;

import app.rates.RatesSource;

import android.content.Context;

import com.yandex.widget.R;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

public class RatesEurElement extends RatesElement {
    @Override
    protected ElementUpdater createRenderer(Context context, CacheMarker marker) {
        // The marker is cast, not filtered; the currency check in RatesEurText is what keeps other
        // currencies off this element.
        RatesSource rates = (RatesSource) marker;
        return createTextElement(rates);
    }

    RatesEurElement(RatesSource delegate) {
        // The base class receives the EUR-only filter, not the raw source.
        super(new CurrencyRatesFilter(delegate, "EUR"));
    }

    public static RatesEurElement create(RatesSource delegate, boolean rounded) {
        return rounded ? new RoundedRatesEurElement(delegate) : new RatesEurElement(delegate);
    }

    @Override
    protected final int getContainerId() {
        return R.id.rates_widget_eur;
    }

    @Override
    public final int getIcon() {
        return R.drawable.lannovo_widget_rates_eur;
    }

    @Override
    public final String getId() {
        return "RatesEUR";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lannovo_widget_rates_element_eur;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.lannovo_widget_preferences_element_rates_eur_title;
    }

    @Override
    protected final int getBackgroundRes() {
        return R.color.lannovo_widget_preview_element_rates_eur_background;
    }

    @Override
    final String getCurrency() {
        // This value is not rates_usd, so RatesElement looks up EUR for the click link.
        return "rates_eur";
    }

    protected ElementUpdater createTextElement(RatesSource rates) {
        return new RatesEurText(rates);
    }

    /**
     * Binds the EUR rate into the rates_widget_eur_text container, using the plain trend arrows.
     */
    private static final class RatesEurText extends RateTrendElement {
        RatesEurText(RatesSource delegate) {
            super(delegate, "EUR");
        }

        @Override
        protected final int getIconRes(Context context, String currency) {
            return R.drawable.lannovo_widget_rates_eur;
        }

        @Override
        final int getLayoutId() {
            return R.layout.lannovo_widget_rates_element_eur_text;
        }

        @Override
        final int getContainerId() {
            return R.id.rates_widget_eur_text;
        }
    }
}
