/*
 * Rounded-corner euro element that swaps the outer layout and builds a rounded text renderer. The
 * container ids stay the plain ones, rates_widget_eur from the parent and rates_widget_eur_text
 * here, so only layouts, icons, colors and arrows differ.
 */
package app.evvofen;

import app.rates.RatesSource;

import android.content.Context;

import com.yandex.widget.R;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementUpdater;

final class RoundedRatesEurElement extends RatesEurElement {
    RoundedRatesEurElement(RatesSource delegate) {
        super(delegate);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.lannovo_widget_rounded_corners_design_rates_element_eur;
    }

    @Override
    protected final ElementUpdater createTextElement(RatesSource rates) {
        return new RoundedRatesEurText(rates);
    }

    /**
     * Builds the same renderer that createTextElement would, so the parent's createRenderer path
     * and this override agree.
     */
    @Override
    protected final ElementUpdater createRenderer(Context context, CacheMarker marker) {
        RatesSource rates = (RatesSource) marker;
        return new RoundedRatesEurText(rates);
    }

    private static final class RoundedRatesEurText extends RoundedRateTrendElement {
        RoundedRatesEurText(RatesSource delegate) {
            super(delegate, "EUR");
        }

        /**
         * Returns the fixed rounded EUR icon; the currency argument is ignored.
         */
        @Override
        protected final int getIconRes(Context context, String currency) {
            return R.drawable.lannovo_widget_rounded_corners_design_rates_eur;
        }

        @Override
        final int getLayoutId() {
            return R.layout.lannovo_widget_rounded_corners_design_rates_element_eur_text;
        }

        @Override
        final int getContainerId() {
            return R.id.rates_widget_eur_text;
        }
    }
}
