/*
 * Currency informer that picks rounded trend arrow drawables and passes its layout provider,
 * theme, link builder and rate source unchanged to the themed base.
 */
package app.rates;

import android.annotation.SuppressLint;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.yandex.widget.R;

import app.deeplink.NotificationLinkBuilder;

@SuppressLint("VisibleForTests")
public abstract class AbstractRatesInformer extends ThemedCurrencyFactory.ThemedCurrencyInformer {

    AbstractRatesInformer(@NonNull final appstate.ViewState layoutProvider,
                                 @NonNull final String theme,
                                 @NonNull final NotificationLinkBuilder linkBuilder,
                                 @NonNull final RatesSource ratesSource) {
        super(layoutProvider, theme, linkBuilder, ratesSource);
    }

    @DrawableRes
    @Override
    protected final int getTrendRes(@NonNull final String trend) {
        // Only the exact upper-case trends "UPWARD" and "DOWNWARD" get an arrow. Anything else,
        // including the "ZERO" default, returns 0, which is not a valid drawable resource id.
        switch (trend) {
            case "UPWARD": return R.drawable.lannovo_bar_rates_trend_up_rounded;
            case "DOWNWARD": return R.drawable.lannovo_bar_rates_trend_down_rounded;
            default: return 0;
        }
    }

}
