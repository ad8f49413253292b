/*
 * Holds up to two currency rates, keyed by their upper-cased codes, together with the informer
 * they came from, and answers rate lookups by code. Each rate is an InformerItem made through its
 * create factory, which rejects an empty code and normalises the code and trend to upper case.
 */
package app.rates;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.ArrayMap;
import lannovo.trends.SourceProvider;
import region.model.Informer;

public abstract class AbstractInformerSet implements RatesSource, SourceProvider {

    /**
     * Capacity 2 fits the two optional rates. Keys are the items' upper-cased codes, so lookups
     * must use upper case too: "usd" is stored as "USD", and getRate("usd") returns null.
     */
    @NonNull
    private final ArrayMap<String, RateInfo> items = new ArrayMap<>(2);
    @NonNull
    private final Informer source;

    protected AbstractInformerSet(@Nullable final InformerItem usdRate, @Nullable final InformerItem eurRate,
                                  final Informer source) {
        if (usdRate != null) {
            items.put(usdRate.getCode(), usdRate);
        }

        // If both rates report the same code, this second put replaces the first, so the EUR item
        // wins.
        if (eurRate != null) {
            items.put(eurRate.getCode(), eurRate);
        }

        this.source = source;
    }

    @Nullable
    @Override
    public final RateInfo getRate(@NonNull final String code) {
        // Returns null both for an unknown code and when neither rate was supplied.
        return this.items.getOrDefault(code, null);
    }

    @NonNull
    @Override
    public final Informer getSource() {
        return this.source;
    }

    public static final class InformerItem implements RateInfo {
        @Nullable
        private final Float value;
        @NonNull
        private final String informerCode;
        @NonNull
        private final String format;
        @NonNull
        private final String trend;
        @Nullable
        private final String description;

        private InformerItem(@NonNull final String informerCode, @Nullable final Float value,
                             @NonNull final String format, @Nullable final String trend,
                             @Nullable final String description) {
            this.informerCode = informerCode.toUpperCase();
            this.value = value;
            this.format = format;
            // A null trend becomes "ZERO", so getTrend never returns null. Other trends are
            // upper-cased, so "upward" becomes the "UPWARD" that the trend switches match.
            this.trend = trend != null ? trend.toUpperCase() : "ZERO";
            this.description = description;
        }

        @Nullable
        public static InformerItem create(final String informerCode, final Float value,
                                          final String format, @Nullable final String trend,
                                          @Nullable final String description) {
            // A null or empty code yields null instead of an item, so callers must be ready for a
            // missing rate.
            if (TextUtils.isEmpty(informerCode)) {
                return null;
            }

            return new InformerItem(informerCode, value, format, trend, description);
        }

        @Nullable
        @Override
        public final String getUrl() {
            // The description is what this item exposes as its URL.
            return this.description;
        }

        @NonNull
        @Override
        public final String getTrend() {
            return this.trend;
        }

        @NonNull
        @Override
        public final String getCode() {
            return this.informerCode;
        }

        @NonNull
        @Override
        public final String getFormat() {
            return this.format;
        }

        @Nullable
        @Override
        public final Float getValue() {
            return this.value;
        }
    }
}
