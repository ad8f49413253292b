/*
 * Holds a list of currency rates under the fixed key "currency", with the two timing values passed
 * through to AbstractTimedData. Each CurrencyRate normalises its incoming trend word when it is
 * built, and getTrendName turns the stored trend back into the incoming form.
 */
package app.rates;

import android.text.TextUtils;

import java.util.List;

public final class CurrencyRates extends AbstractTimedData {
    private final List<CurrencyRate> rates;

    public CurrencyRates(List<CurrencyRate> rates2, long j3, long j4) {
        super(j3, j4);
        this.rates = rates2;
    }

    @Override
    public final String getKey() {
        return "currency";
    }

    @Override
    public final boolean isValid() {
        // An empty list is invalid, as is a list with any rate whose currency is null or empty.
        if (!this.rates.isEmpty()) {
            // every rate needs a currency code
            for (CurrencyRate currency : this.rates) {
                if (TextUtils.isEmpty(currency.getCurrency())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final List<CurrencyRate> getRates() {
        return this.rates;
    }

    /**
     * All fields are final and set only in the constructor.
     */
    public static final class CurrencyRate {
        private final String change;
        private final String currency;
        private final String format;
        private final String trend;
        private final Float value;

        public CurrencyRate(String str, Float f, String str2, String str3, String str4) {
            char c2;
            this.currency = str;
            this.value = f;
            // The match ignores case: "downwards" becomes "DOWNWARD" and "Upwards" becomes
            // "UPWARD". Null or any other text becomes "ZERO", so trend is never null.
            if ("DOWNWARDS".equalsIgnoreCase(str2)) {
                c2 = 'D';
            } else {
                c2 = "UPWARDS".equalsIgnoreCase(str2) ? 'U' : 'Z';
            }
            this.trend = c2 != 'D' ? c2 != 'U' ? "ZERO" : "UPWARD" : "DOWNWARD";
            this.format = str3;
            this.change = str4;
        }

        public final String getCurrency() {
            return this.currency;
        }

        public final String getFormat() {
            return this.format;
        }

        /**
         * Reverses the constructor mapping: "DOWNWARD" gives "DOWNWARDS", "UPWARD" gives
         * "UPWARDS", and "ZERO" gives null.
         */
        public final String getTrendName() {
            String str = this.trend;
            if (!str.equals("DOWNWARD")) {
                if (!str.equals("UPWARD")) {
                    return null;
                }
                return "UPWARDS";
            }
            return "DOWNWARDS";
        }

        public final String getTrend() {
            return this.trend;
        }

        public final String getChange() {
            return this.change;
        }

        public final Float getValue() {
            return this.value;
        }
    }
}
