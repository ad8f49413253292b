/*
 * Cached, expirable source of rates. getRate takes a currency code such as "USD", and callers
 * treat a null result as missing.
 */
package app.rates;

import lannovo.trends.CacheMarker;
import lannovo.trends.Expirable;

public interface RatesSource extends CacheMarker, Expirable {
    RateInfo getRate(String str);

    interface RateInfo {
        String getUrl();

        String getTrend();

        String getCode();

        String getFormat();

        Float getValue();
    }
}
