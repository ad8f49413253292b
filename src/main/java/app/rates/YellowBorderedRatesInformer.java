/*
 * Rates informer variant that sets no text colour or icon and uses yellow-bordered trend arrows.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;

final class YellowBorderedRatesInformer extends RatesInformer {

    YellowBorderedRatesInformer(@NonNull final appstate.ViewState layoutProvider, @NonNull final RatesSource ratesSource,
                                @NonNull final NotificationLinkBuilder linkBuilder) {
        super(layoutProvider, ratesSource, linkBuilder);
    }

    /**
     * Does nothing, so this variant sets no text colour on the currency views.
     */
    @Override
    protected final void applyTextColor(@NonNull final Context context, @NonNull final RemoteViews views,
                                        @NonNull final CurrencyRatesView.CurrencyViewIds viewIds) {
    }

    /**
     * Does nothing, so no icon is applied for any theme.
     */
    @Override
    protected final void applyIcon(@NonNull final Context context, @NonNull final RemoteViews views,
                                   @NonNull final CurrencyRatesView.CurrencyViewIds viewIds, @NonNull final String theme) {
    }

    @DrawableRes
    @Override
    protected final int getTrendRes(@NonNull final String trend) {
        // Only "UPWARD" and "DOWNWARD" get an arrow. Other trends, including the "ZERO" default,
        // return 0, which is not a valid drawable id.
        switch (trend) {
            case "UPWARD": return R.drawable.lannovo_bar_yellow_bordered_rates_trend_up;
            case "DOWNWARD": return R.drawable.lannovo_bar_yellow_bordered_rates_trend_down;
            default: return 0;
        }
    }

}
