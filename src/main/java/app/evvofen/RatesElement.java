/*
 * Base for the currency widget elements. A click builds a LannovoLink informer intent carrying the
 * element's type and, when the source has one, the rate's URL.
 */
package app.evvofen;

import app.deeplink.LannovoLink;
import app.rates.RatesSource;
import app.widget.WidgetElement;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import lannovo.trends.CacheMarker;

public abstract class RatesElement extends WidgetElement {
    RatesElement(RatesSource delegate) {
        super(delegate);
    }

    abstract String getCurrency();

    @Override
    protected final PendingIntent createClickIntent(Context context, CacheMarker marker, int requestCode) {
        RatesSource rates = (RatesSource) marker;
        String type = getCurrency();
        LannovoLink link = LannovoLink.informer(requestCode, type);

        RatesSource.RateInfo info;
        // Only the exact type rates_usd looks up USD; every other type, including rates_eur, looks
        // up EUR. A null marker or a missing rate leaves out ratesUrl.
        if ("rates_usd".equals(type)) {
            info = rates == null ? null : rates.getRate("USD");
        } else {
            info = rates == null ? null : rates.getRate("EUR");
        }
        String url = info == null ? null : info.getUrl();
        if (!TextUtils.isEmpty(url)) {
            link.withParam("ratesUrl", url);
        }

        return link.toPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
