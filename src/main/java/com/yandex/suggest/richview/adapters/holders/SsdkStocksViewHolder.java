/*
 * Shows a stock-quote suggest. createView finds the title, subtitle, price, diff and chart views
 * in the inflated stocks layout, and bind fills them from the suggest's description, text and
 * meta. Icon handling is inherited from BaseSingleViewHolderWithNetworkIcon, whose createView also
 * looks up R.id.suggest_richview_icon, so the stocks layout needs that id as well.
 */
package com.yandex.suggest.richview.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yandex.suggest.adapter.SuggestViewActionListener;
import com.yandex.suggest.adapter.SuggestsAttrsProvider;
import com.yandex.suggest.model.StocksSuggest;
import com.yandex.suggest.model.fact.ChartData;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.richview.view.stocks.LegendChartView;
import com.yandex.suggest.richview.view.stocks.StocksDiffView;
import com.yandex.suggest.utils.ViewUtils;
import com.yandex.widget.R;

public final class SsdkStocksViewHolder extends BaseSingleViewHolderWithNetworkIcon<StocksSuggest> {

    private TextView titleView;
    private TextView subtitleView;
    private TextView priceView;
    private StocksDiffView diffView;
    /**
     * Shown only when the bound meta carries chart data.
     */
    private LegendChartView legendChartView;

    @Override
    protected int getLayoutId() {
        return R.layout.suggest_richview_stocks_suggest_item;
    }

    @Override
    public void bind(
            final String query,
            final StocksSuggest suggest,
            final SuggestPosition position
    ) {
        // The views used below are assigned in createView(), so bind() must only run after createView().
        super.bind(query, suggest, position);

        titleView.setText(suggest.getDescription());
        subtitleView.setText(suggest.getText());
        // getMeta() is used here without a null check, so every stocks suggest bound here must
        // carry meta.
        priceView.setText(suggest.getMeta().getPrice());
        diffView.bindDiff(suggest.getMeta().getDiff());

        ChartData chartData = suggest.getMeta().getChart();
        // A missing chart uses GONE, so the chart takes no space. VISIBLE is set again for
        // non-null data because a recycled holder may have hidden the chart during an earlier
        // bind.
        if (chartData != null) {
            legendChartView.setData(chartData);
            legendChartView.setVisibility(View.VISIBLE);
        } else {
            legendChartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createView(
            LayoutInflater inflater,
            SuggestsAttrsProvider suggestsAttrsProvider,
            ViewGroup parent,
            SuggestViewActionListener actionListener
    ) {
        // Must run first: it inflates the root that getView() returns below.
        super.createView(inflater, suggestsAttrsProvider, parent, actionListener);

        // Looked up in the root inflated by super.createView(). The layout from getLayoutId() must contain all these
        // ids.
        titleView = (TextView) ViewUtils.findViewById(getView(), R.id.suggest_richview_title);
        subtitleView = (TextView) ViewUtils.findViewById(getView(), R.id.suggest_richview_subtitle);
        priceView = (TextView) ViewUtils.findViewById(getView(), R.id.suggest_richview_price);
        diffView = (StocksDiffView) ViewUtils.findViewById(getView(), R.id.suggest_richview_diff);
        legendChartView = (LegendChartView) ViewUtils.findViewById(getView(), R.id.suggest_richview_legended_chart);
    }
}
