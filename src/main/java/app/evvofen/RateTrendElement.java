/*
 * Renders one currency's rate and trend into an Android RemoteViews widget and ignores binds for
 * every other currency. Before delegating to CurrencyRatesView, it puts a freshly built layout
 * from getLayoutId into the getContainerId container. Subclasses choose those ids and may override
 * the trend icons.
 */
package app.evvofen;

import app.rates.CurrencyRatesView;
import app.rates.RatesSource;

import android.content.Context;
import android.widget.RemoteViews;

import com.yandex.widget.R;

abstract class RateTrendElement extends CurrencyRatesView {
    private final String currency;

    RateTrendElement(RatesSource delegate, String currency) {
        super(delegate);
        this.currency = currency;
    }

    @Override
    protected final void bindRate(Context context,
                                  RemoteViews views,
                                  CurrencyViewIds ids,
                                  String currency,
                                  Float rate,
                                  String trend,
                                  String formatted) {
        if (this.currency.equals(currency)) {
            // Clearing first keeps repeated binds from stacking copies of the layout in the
            // container.
            views.removeAllViews(getContainerId());
            RemoteViews group = new RemoteViews(context.getPackageName(),
                    getLayoutId());
            views.addView(getContainerId(), group);

            super.bindRate(context, views, ids, currency, rate, trend, formatted);
        }
    }

    @Override
    protected final int getTrendRes(String trend) {
        // Trend strings other than UPWARD and DOWNWARD map to 0.
        switch (trend) {
            case "UPWARD":
                return getUpDrawable();
            case "DOWNWARD":
                return getDownDrawable();
            default:
                return 0;
        }
    }

    abstract int getLayoutId();

    abstract int getContainerId();

    int getDownDrawable() {
        return R.drawable.lannovo_widget_rates_trend_down;
    }

    int getUpDrawable() {
        return R.drawable.lannovo_widget_rates_trend_up;
    }
}
