/*
 * Adds click targets and spoken trend text to a currency rates view in a RemoteViews layout.
 * applyTo lets the parent bind the views first, then wires the first container to a USD deep link
 * and the second to an EUR one, each carrying the rates source's URL. bindClickIntent wires only
 * the USD link to the left click area. isEnabled shows the informer when either rate has a value,
 * and applyTrend adds a content description to the trend view for rising or falling trends.
 */
package app.rates;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;
import app.deeplink.RatesLinkHelper;

public class RatesInformer extends CurrencyRatesView {

    private final ViewState owner;
    private final NotificationLinkBuilder urlBuilder;

    @Override
    public final void applyTo(final Context context, final RemoteViews remoteViews, final boolean b) {
        super.applyTo(context, remoteViews, b);
        final NotificationLinkBuilder urlBuilder = this.urlBuilder;
        // getClass on the field throws NullPointerException if no builder was supplied; the links
        // themselves come from the static informer factory.
        urlBuilder.getClass();
        final NotificationLinkBuilder informer = NotificationLinkBuilder.informer("rates_usd");
        RatesLinkHelper.addRatesUrl(informer, this.getRatesSource(), "rates_usd");
        final PendingIntent usdIntent = informer.toPendingIntent(context, 0);
        urlBuilder.getClass();
        final NotificationLinkBuilder informer2 = NotificationLinkBuilder.informer("rates_eur");
        RatesLinkHelper.addRatesUrl(informer2, this.getRatesSource(), "rates_eur");
        final PendingIntent eurIntent = informer2.toPendingIntent(context, 0);
        // Both intents use request code 0; the first container opens the USD link and the second
        // the EUR link.
        remoteViews.setOnClickPendingIntent(R.id.lannovo_yandex_bar_informer_rates_first_container, usdIntent);
        remoteViews.setOnClickPendingIntent(R.id.lannovo_yandex_bar_informer_rates_second_container, eurIntent);
    }

    @Override
    public final boolean isEnabled() {
        this.owner.getClass();
        final RatesSource ratesSource = this.getRatesSource();
        // A null source, or a source where neither USD nor EUR has a value, disables the informer;
        // USD is checked first and a USD value alone is enough.
        if (ratesSource != null) {
            RatesSource.RateInfo rate;
            if ((rate = ratesSource.getRate("USD")) != null && rate.getValue() != null) {
                return true;
            }
            RatesSource.RateInfo rate2;
            if ((rate2 = ratesSource.getRate("EUR")) != null && rate2.getValue() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void applyTrend(final Context context, final RemoteViews remoteViews, final CurrencyViewIds currencyViewIds, final String s) {
        super.applyTrend(context, remoteViews, currencyViewIds, s);
        int n = 0;
        // Switching on a null trend string throws NullPointerException; any value other than the
        // two listed leaves n at 0, so no description is set.
        switch (s) {
            case "UPWARD": {
                n = R.string.lannovo_bar_informer_rates_trend_up_descr;
                break;
            }
            case "DOWNWARD": {
                n = R.string.lannovo_bar_informer_rates_trend_down_descr;
                break;
            }
        }
        if (n != 0) {
            remoteViews.setContentDescription(currencyViewIds.trendId, context.getString(n));
        }
    }

    public final void bindClickIntent(final Context context, final RemoteViews remoteViews) {
        this.urlBuilder.getClass();
        final NotificationLinkBuilder informer = NotificationLinkBuilder.informer("rates_usd");
        final RatesSource ratesSource = this.getRatesSource();
        final RatesSource.RateInfo rateInfo = (ratesSource != null) ? ratesSource.getRate("USD") : null;
        final String ratesUrl;
        if (rateInfo == null) {
            ratesUrl = null;
        }
        else {
            ratesUrl = rateInfo.getUrl();
        }
        // TextUtils.isEmpty covers both a missing rate and a null or empty URL, so in those cases
        // the link is built without the param.
        if (!TextUtils.isEmpty(ratesUrl)) {
            informer.addParam("ratesUrl", ratesUrl);
        }
        remoteViews.setOnClickPendingIntent(R.id.left_click_area, informer.toPendingIntent(context, 0));
    }

    RatesInformer(final ViewState owner, final RatesSource ratesSource, final NotificationLinkBuilder urlBuilder) {
        super(ratesSource);
        this.owner = owner;
        this.urlBuilder = urlBuilder;
    }
}
