/*
 * Adds a "ratesUrl" parameter to a notification link from the current rate of the currency the
 * informer shows.
 */
package app.deeplink;

import android.text.TextUtils;

import app.rates.RatesSource;

public final class RatesLinkHelper {

    public static void addRatesUrl(NotificationLinkBuilder linkBuilder,
                                   RatesSource ratesSource,
                                   String informerId) {
        // "rates_usd" reads the USD rate and any other id, null included, the EUR rate; a null
        // source, missing rate or empty URL leaves the link unchanged.
        RatesSource.RateInfo currentRate = null;
        if ("rates_usd".equals(informerId)) {
            if (ratesSource != null) {
                currentRate = ratesSource.getRate("USD");
            }
        } else {
            if (ratesSource != null) {
                currentRate = ratesSource.getRate("EUR");
            }
        }

        String ratesUrl = null;
        if (null != currentRate) {
            ratesUrl = currentRate.getUrl();
        }
        if (!TextUtils.isEmpty(ratesUrl)) {
            linkBuilder.addParam("ratesUrl", ratesUrl);
        }
    }
}
