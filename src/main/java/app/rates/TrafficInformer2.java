/*
 * Renders a traffic reading into remote views: the numeric score, a semaphore icon chosen by
 * level, and optionally a label that replaces the right divider. Subclasses can change the value
 * colour, semaphore drawables and value formatting through the protected hooks, while applyTo
 * fixes the order in which views are set.
 */
package app.rates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yandex.widget.R;

import lannovo.trends.AlwaysValid;

public class TrafficInformer2 extends AlwaysValid {

    @Nullable
    private final TrafficData trafficData;

    public TrafficInformer2(@Nullable final TrafficData trafficData) {
        this.trafficData = trafficData;
    }

    @Override
    public void applyTo(@NonNull final Context context, @NonNull final RemoteViews views, final boolean showDescription) {
        // A GREY level counts as no data, so its score becomes -1, which formatValue turns into a
        // dash. A null reading is handled the same way.
        final boolean hasData = this.trafficData != null && !"GREY".equals(this.trafficData.getLevel());
        final int value = hasData ? this.trafficData.getValue() : -1;

        views.setViewVisibility(R.id.yandex_bar_traffic_value, View.VISIBLE);
        views.setTextViewText(R.id.yandex_bar_traffic_value, this.formatValue(context, value));
        this.bindColor(context, views);

        // The semaphore still uses the real level, even GREY, and "UNKNOWN" for a null reading;
        // both end up with the grey drawable.
        final String scoreName = trafficData != null ? this.trafficData.getLevel() : "UNKNOWN";
        views.setViewVisibility(R.id.yandex_bar_traffic_semaphore, View.VISIBLE);
        views.setImageViewResource(R.id.yandex_bar_traffic_semaphore, this.getSemaphoreDrawable(scoreName));

        final String label = this.trafficData != null ? this.trafficData.getLabel() : null;

        // The label shows only when requested and non-empty, and then the right divider is hidden.
        // Otherwise the label is hidden and the divider is shown, so exactly one of the two is
        // visible. The label colour is fixed rather than taken from getTextColorRes.
        if (showDescription && !TextUtils.isEmpty(label)) {
            views.setViewVisibility(R.id.yandex_bar_traffic_description, View.VISIBLE);
            views.setTextViewText(R.id.yandex_bar_traffic_description, label);
            views.setTextColor(R.id.yandex_bar_traffic_description, ContextCompat.getColor(context, R.color.lannovo_bar_text));

            views.setViewVisibility(R.id.yandex_bar_traffic_right_divider, View.GONE);
        } else {
            views.setViewVisibility(R.id.yandex_bar_traffic_description, View.GONE);
            views.setViewVisibility(R.id.yandex_bar_traffic_right_divider, View.VISIBLE);
        }
    }

    protected void bindColor(@NonNull final Context context, @NonNull final RemoteViews views) {
        views.setTextColor(R.id.yandex_bar_traffic_value, ContextCompat.getColor(context, this.getTextColorRes()));
    }

    @Nullable
    protected final TrafficData getTrafficData() {
        return this.trafficData;
    }

    @DrawableRes
    protected int getSemaphoreDrawable(@NonNull final String semaphoreColorName) {
        // Matching is case-sensitive: only the exact upper-case names pick a colour, and
        // "UNKNOWN", "GREY" or anything else gets grey.
        switch (semaphoreColorName) {
            case "GREEN":
                return R.drawable.lannovo_bar_informer_traffic_green;
            case "YELLOW":
                return R.drawable.lannovo_bar_informer_traffic_yellow;
            case "RED":
                return R.drawable.lannovo_bar_informer_traffic_red;
            default:
                return R.drawable.lannovo_bar_informer_traffic_grey;
        }
    }

    @ColorRes
    protected int getTextColorRes() {
        return R.color.lannovo_bar_text;
    }


    @NonNull
    protected String formatValue(@NonNull final Context context, final int value) {
        // Scores outside 0 to 10, such as the -1 from applyTo, show a dash; a score of 7 shows
        // "7".
        final boolean isValid = value >= 0 && value <= 10;
        if (!isValid) {
            return "—";
        }

        return Integer.toString(value);
    }
}
