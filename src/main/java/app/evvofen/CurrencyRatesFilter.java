/*
 * Filters a RatesSource down to one currency code. Other codes, or any code when the wrapped
 * source is null, return null, and with no source getExpiry reports Long.MAX_VALUE.
 */
package app.evvofen;

import app.rates.RatesSource;

import lannovo.trends.Expirable;

// Exposes only the rate of a single currency from the wrapped source.
final class CurrencyRatesFilter implements RatesSource {
    private final RatesSource delegate;
    private final String currency;

    CurrencyRatesFilter(RatesSource delegate, String currency) {
        this.delegate = delegate;
        this.currency = currency;
    }

    @Override
    public final RatesSource.RateInfo getRate(String code) {
        return delegate == null ? null : currency.equals(code) ? delegate.getRate(code) : null;
    }

    @Override
    public final long getExpiry() {
        Expirable delegate = this.delegate;
        return delegate == null ? Long.MAX_VALUE : delegate.getExpiry();
    }
}
