/*
 * Spreads point indices evenly across the chart width and passes the y value through unchanged;
 * index 0 maps to x 0 and index n - 1 to the full width.
 */
package com.yandex.suggest.richview.view.stocks;

import android.graphics.PointF;

import com.yandex.suggest.model.fact.ChartData;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class PointMapper extends Lambda implements Function2 {
    PointMapper(float width, ChartData chartData) {
        super(2);
        this.width = width;
        this.chartData = chartData;
    }

    public final PointF invoke(int x, float y) {
        // For example, with width 300 and 4 points, index 2 gives 2 * 300 / 3 = 200.
        float drawableX = x * width / (chartData.getPoints().size() - 1);
        return new PointF(drawableX, y);
    }

    /**
     * Generic Function2 entry point that unboxes both arguments as numbers and delegates to the
     * typed overload.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke(((Number) p1).intValue(), ((Number) p2).floatValue());
    }

    final float width;
    final ChartData chartData;
}
