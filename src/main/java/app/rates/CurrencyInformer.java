/*
 * Turns a CurrencyRates snapshot into a two-item informer set for a region. The constructor reads
 * the first two rates by position and passes each one's currency, value, format, trend and change
 * to InformerItem.create, then hands both items and the region to the superclass. getExpiry
 * reports the snapshot's own expiry, copied once at construction.
 */
package app.rates;

import java.util.List;

import region.model.Region;

final class CurrencyInformer extends AbstractInformerSet {
    private final long timestamp;

    CurrencyInformer(CurrencyRates currencyRates, Region region) {
        // A list with one rate gives a second item whose five fields are all null. An empty list
        // gives two such items.
        super(InformerItem.create(getRateAt(currencyRates, 0) != null ? getRateAt(currencyRates, 0).getCurrency() : null, getRateAt(currencyRates, 0) != null ? getRateAt(currencyRates, 0).getValue() : null, getRateAt(currencyRates, 0) != null ? getRateAt(currencyRates, 0).getFormat() : null, getRateAt(currencyRates, 0) != null ? getRateAt(currencyRates, 0).getTrend() : null, getRateAt(currencyRates, 0) != null ? getRateAt(currencyRates, 0).getChange() : null), InformerItem.create(getRateAt(currencyRates, 1) != null ? getRateAt(currencyRates, 1).getCurrency() : null, getRateAt(currencyRates, 1) != null ? getRateAt(currencyRates, 1).getValue() : null, getRateAt(currencyRates, 1) != null ? getRateAt(currencyRates, 1).getFormat() : null, getRateAt(currencyRates, 1) != null ? getRateAt(currencyRates, 1).getTrend() : null, getRateAt(currencyRates, 1) != null ? getRateAt(currencyRates, 1).getChange() : null), region);
        this.timestamp = currencyRates.getExpiry();
    }

    private static CurrencyRates.CurrencyRate getRateAt(CurrencyRates currencyRates, int i2) {
        List<CurrencyRates.CurrencyRate> rates = currencyRates.getRates();
        if (i2 < rates.size()) {
            return rates.get(i2);
        }
        return null;
    }

    @Override
    public final long getExpiry() {
        return this.timestamp;
    }
}
