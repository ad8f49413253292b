/*
 * Combines a ChartView with three date labels and three price labels, all inflated from one
 * layout. setData forwards the data to the chart and then fills the labels from the first three
 * entries of the date and price legends. It uses empty text when a legend list or a single entry
 * is null.
 */
package com.yandex.suggest.richview.view.stocks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.fact.ChartData;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

import java.util.List;

public final class LegendChartView extends FrameLayout {
    public LegendChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The layout is inflated with this view as parent, so its children are attached here
        // before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.suggest_richview_legend_chart, this);
        minXView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_min_x);
        midXView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_mid_x);
        maxXView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_max_x);

        minYView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_min_y);
        midYView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_mid_y);
        maxYView = (TextView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_max_y);

        chartView = (ChartView) ViewUtils.findViewById(getRootView(), R.id.suggest_richview_chart);
    }

    /**
     * A non-null legend must have at least three entries, because indices 0 to 2 are read without
     * a size check; any extra entries are ignored. A null legend clears all three of its labels.
     */
    public void setData(@NonNull ChartData data) {
        chartView.setData(data);

        String minX = "";
        String midX = "";
        String maxX = "";
        List<String> xLabels = data.getDateLegend();
        if (xLabels != null) {
            minX = orEmpty(xLabels.get(0));
            midX = orEmpty(xLabels.get(1));
            maxX = orEmpty(xLabels.get(2));
        }

        minXView.setText(minX);
        midXView.setText(midX);
        maxXView.setText(maxX);

        String minY = "";
        String midY = "";
        String maxY = "";
        List<String> yLabels = data.getPriceLegend();
        if (yLabels != null) {
            minY = orEmpty(yLabels.get(0));
            midY = orEmpty(yLabels.get(1));
            maxY = orEmpty(yLabels.get(2));
        }

        minYView.setText(minY);
        midYView.setText(midY);
        maxYView.setText(maxY);
    }

    /**
     * Turns a null legend entry into empty text so each setText call gets a string.
     */
    private static String orEmpty(String label) {
        return label != null ? label : "";
    }

    /**
     * Label views for the x axis (date legend) and the y axis (price legend), looked up once in
     * the constructor.
     */
    @NonNull
    private final TextView minXView;

    @NonNull
    private final TextView midXView;

    @NonNull
    private final TextView maxXView;

    @NonNull
    private final TextView minYView;

    @NonNull
    private final TextView midYView;

    @NonNull
    private final TextView maxYView;

    @NonNull
    private final ChartView chartView;
}
