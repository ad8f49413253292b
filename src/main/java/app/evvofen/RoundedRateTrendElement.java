/*
 * Rounded-corner variant of the trend renderer. It fixes the informer text color and replaces the
 * up and down arrows that RateTrendElement.getTrendRes picks by trend.
 */
package app.evvofen;

import app.rates.RatesSource;

import com.yandex.widget.R;

abstract class RoundedRateTrendElement extends RateTrendElement {
    RoundedRateTrendElement(RatesSource delegate, String currency) {
        super(delegate, currency);
    }

    @Override
    protected final int getTextColorRes() {
        return R.color.lannovo_widget_rounded_corners_design_informer_text;
    }

    @Override
    final int getDownDrawable() {
        return R.drawable.lannovo_widget_rounded_corners_design_rates_trend_down;
    }

    @Override
    final int getUpDrawable() {
        return R.drawable.lannovo_widget_rounded_corners_design_rates_trend_up;
    }
}
