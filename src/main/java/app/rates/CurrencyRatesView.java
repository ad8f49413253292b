/*
 * Renders two currency rates, USD then EUR, into a widget's RemoteViews. applyTo looks up each
 * code in the RatesSource and passes the result to bindRate. bindRate shows the slot's views,
 * formats the value, then hands colour, icon and trend to overridable hooks. hideAll is the static
 * counterpart that hides every slot. Subclasses change the look by overriding applyIcon,
 * applyTextColor, getIconRes, getTextColorRes or getTrendRes.
 */
package app.rates;

import android.view.View;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import lannovo.trends.AlwaysValid;

public class CurrencyRatesView extends AlwaysValid {
    /**
     * Parallel to currencyViews: index 0 (USD) fills the first slot and its divider, and index 1
     * (EUR) fills the second slot, whose divider id is 0.
     */
    private static final String[] currencyCodes = {"USD", "EUR"};
    private static final CurrencyViewIds[] currencyViews = {new CurrencyViewIds(R.id.yandex_bar_rates_first_currency, R.id.yandex_bar_rates_first_value, R.id.yandex_bar_rates_first_trend, R.id.yandex_bar_rates_divider), new CurrencyViewIds(R.id.yandex_bar_rates_second_currency, R.id.yandex_bar_rates_second_value, R.id.yandex_bar_rates_second_trend, 0)};
    private final RatesSource ratesSource;

    public static final class CurrencyViewIds {
        final int currencyId;
        final int dividerId;
        final int trendId;
        final int valueId;

        CurrencyViewIds(int i2, int i3, int i4, int i5) {
            this.currencyId = i2;
            this.valueId = i3;
            this.trendId = i4;
            this.dividerId = i5;
        }
    }

    @Override
    public void applyTo(Context context, RemoteViews remoteViews, boolean z) {
        // The fixed bound 2 matches the length of both static arrays.
        for (int i2 = 0; i2 < 2; i2++) {
            String str = currencyCodes[i2];
            // A null source is treated like a missing rate for every code.
            RatesSource.RateInfo rate = this.ratesSource != null ? this.ratesSource.getRate(str) : null;
            CurrencyViewIds currencyViewIds = currencyViews[i2];
            if (rate == null || rate.getValue() == null) {
                // A missing rate, or one without a value, still keeps the slot visible: the
                // placeholder text is shown, and "ZERO" makes getTrendRes return 0, which hides
                // the trend image.
                bindRate(context, remoteViews, currencyViewIds, str, (Float) null, (String) null, "ZERO");
            } else {
                bindRate(context, remoteViews, currencyViewIds, rate.getCode(), rate.getValue(), rate.getFormat(), rate.getTrend());
            }
        }
        // z hides the additional divider.
        remoteViews.setViewVisibility(R.id.yandex_bar_rates_additional_divider, z ? View.GONE : View.VISIBLE);
    }

    protected void applyIcon(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds, String str) {
        int iconRes = getIconRes(context, str);
        if (iconRes != 0) {
            remoteViews.setImageViewResource(currencyViewIds.currencyId, iconRes);
        }
    }

    protected void applyTextColor(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds) {
        remoteViews.setTextColor(currencyViewIds.valueId, ContextCompat.getColor(context, getTextColorRes()));
    }

    protected void applyTrend(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds, String str) {
        int trendRes = getTrendRes(str);
        // Starts as GONE so that a 0 resource hides the trend view instead of leaving an earlier
        // image showing.
        int i2 = View.GONE;
        if (trendRes != 0) {
            remoteViews.setImageViewResource(currencyViewIds.trendId, trendRes);
            i2 = View.VISIBLE;
        }
        remoteViews.setViewVisibility(currencyViewIds.trendId, i2);
    }

    protected void bindRate(Context context, RemoteViews remoteViews, CurrencyViewIds currencyViewIds, String str, Float f, String str2, String str3) {
        // Every slot view is made visible first, which undoes an earlier hideAll for this slot.
        remoteViews.setViewVisibility(currencyViewIds.currencyId, View.VISIBLE);
        remoteViews.setViewVisibility(currencyViewIds.valueId, View.VISIBLE);
        remoteViews.setViewVisibility(currencyViewIds.trendId, View.VISIBLE);
        remoteViews.setViewVisibility(currencyViewIds.dividerId, View.VISIBLE);
        if (f == null) {
            str2 = "\u2014";
        } else {
            double floatValue = (double) f.floatValue();
            String str4 = "0";
            // format is the decimal separator followed by the number of fraction digits
            if (str2 != null && str2.length() == 2) {
                try {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setDecimalSeparator(str2.charAt(0));
                    int parseInt = Integer.parseInt(str2.substring(1));
                    if (parseInt != 0) {
                        StringBuilder sb = new StringBuilder(str4);
                        sb.append('.');
                        for (int i2 = 0; i2 < parseInt; i2++) {
                            sb.append('0');
                        }
                        str4 = sb.toString();
                    }
                    str2 = new DecimalFormat(str4, decimalFormatSymbols).format(floatValue);
                } catch (Exception e) {
                    str2 = null;
                }
            } else {
                // A null format, or one that is not exactly two characters long, also falls back.
                str2 = null;
            }
            if (str2 == null) {
                // The fallback formats the value through the lannovo_rates_currency_mask string
                // resource.
                str2 = context.getString(R.string.lannovo_rates_currency_mask, new Object[]{Double.valueOf(floatValue)});
            }
        }
        remoteViews.setTextViewText(currencyViewIds.valueId, str2);
        // Colour, icon and trend are applied after the text, each through a hook that a subclass
        // may override.
        applyTextColor(context, remoteViews, currencyViewIds);
        applyIcon(context, remoteViews, currencyViewIds, str);
        applyTrend(context, remoteViews, currencyViewIds, str3);
    }

    /**
     * Hides both slots and the additional divider, which are the views that applyTo and bindRate
     * make visible.
     */
    public static void hideAll(RemoteViews remoteViews) {
        for (CurrencyViewIds currencyViewIds : currencyViews) {
            remoteViews.setViewVisibility(currencyViewIds.currencyId, View.GONE);
            remoteViews.setViewVisibility(currencyViewIds.valueId, View.GONE);
            remoteViews.setViewVisibility(currencyViewIds.trendId, View.GONE);
            remoteViews.setViewVisibility(currencyViewIds.dividerId, View.GONE);
        }
        remoteViews.setViewVisibility(R.id.yandex_bar_rates_additional_divider, View.GONE);
    }

    protected int getIconRes(Context context, String str) {
        // Resolved by name at runtime, e.g. "EUR" gives lannovo_ic_currency_eur; 0 when no such
        // drawable exists, and applyIcon then leaves the image as it is.
        String str2 = "lannovo_ic_currency_" + str.toLowerCase();
        return context.getResources().getIdentifier(str2, "drawable", context.getPackageName());
    }

    protected final RatesSource getRatesSource() {
        return this.ratesSource;
    }

    protected int getTextColorRes() {
        return R.color.lannovo_bar_text;
    }

    /**
     * Only the normalised trend words "DOWNWARD" and "UPWARD" map to drawables. Anything else,
     * such as "ZERO", gives 0, which applyTrend treats as hide.
     */
    protected int getTrendRes(String str) {
        if (!str.equals("DOWNWARD")) {
            if (!str.equals("UPWARD")) {
                return 0;
            }
            return R.drawable.lannovo_bar_rates_trend_up;
        }
        return R.drawable.lannovo_bar_rates_trend_down;
    }

    public CurrencyRatesView(RatesSource ratesSource2) {
        this.ratesSource = ratesSource2;
    }
}
