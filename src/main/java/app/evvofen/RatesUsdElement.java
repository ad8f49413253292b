/*
 * Widget element showing the US dollar rate, plain or rounded depending on the flag passed to
 * create. The source given to the base class is first narrowed to USD by CurrencyRatesFilter.
 * createRenderer defers to createTextElement, so a subclass can change the text renderer without
 * touching createRenderer.
 */
package app.evvofen;

import app.rates.RatesSource;

import android.content.Context;

import com.yandex.widget.R;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

public class RatesUsdElement extends RatesElement {
    RatesUsdElement(RatesSource delegate) {
        super(new CurrencyRatesFilter(delegate, "USD"));
    }

    public static RatesUsdElement create(RatesSource delegate, boolean rounded) {
        return rounded ? new RoundedRatesUsdElement(delegate) : new RatesUsdElement(delegate);
    }

    @Override
    protected ElementUpdater createRenderer(Context context, CacheMarker marker) {
        // Cast only: a marker that is not a RatesSource throws ClassCastException, and the
        // unfiltered source is left to RatesUsdText, which binds only USD.
        RatesSource rates = (RatesSource) marker;
        return createTextElement(rates);
    }

    @Override
    protected final int getContainerId() {
        return R.id.rates_widget_usd;
    }

    @Override
    public final int getIcon() {
        return R.drawable.lannovo_widget_rates_usd;
    }

    @Override
    public final String getId() {
        return "RatesUSD";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lannovo_widget_rates_element_usd;
    }

    @Override
    protected final int getTitleRes() {
        return R.string.lannovo_widget_preferences_element_rates_usd_title;
    }

    @Override
    protected final int getBackgroundRes() {
        return R.color.lannovo_widget_preview_element_rates_usd_background;
    }

    @Override
    final String getCurrency() {
        // RatesElement compares against this exact value to choose USD for the click link; any
        // other value would make it look up EUR.
        return "rates_usd";
    }

    protected ElementUpdater createTextElement(RatesSource rates) {
        return new RatesUsdText(rates);
    }

    /**
     * Text renderer for USD, using the plain trend arrows and the rates_widget_usd_text container.
     */
    private static final class RatesUsdText extends RateTrendElement {
        RatesUsdText(RatesSource delegate) {
            super(delegate, "USD");
        }

        @Override
        protected final int getIconRes(Context context, String currency) {
            return R.drawable.lannovo_widget_rates_usd;
        }

        @Override
        final int getLayoutId() {
            return R.layout.lannovo_widget_rates_element_usd_text;
        }

        @Override
        final int getContainerId() {
            return R.id.rates_widget_usd_text;
        }
    }
}
