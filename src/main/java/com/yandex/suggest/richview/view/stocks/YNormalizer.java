/*
 * Converts a data value into a screen y within the given height and flips the axis so larger
 * values sit higher.
 */
package com.yandex.suggest.richview.view.stocks;

import com.yandex.suggest.model.fact.ChartData;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class YNormalizer extends Lambda implements Function1 {
    YNormalizer(float height, ChartData chartData) {
        super(1);
        this.height = height;
        this.chartData = chartData;
    }

    public final Double invoke(double value) {
        double fullHeight = this.height;
        // minY maps to height (the bottom) and maxY to 0 (the top). For example, height 100, minY
        // 10, maxY 30 and value 20 give 100 - 10 * 100 / 20 = 50.
        return fullHeight - (value - chartData.getMinY()) * fullHeight
                / (chartData.getMaxY() - chartData.getMinY());
    }

    /**
     * Boxed Function1 entry point that unboxes the number and delegates to the typed overload.
     */
    @Override
    public Object invoke(Object p1) {
        return invoke(((Number) p1).doubleValue());
    }

    final float height;
    final ChartData chartData;
}
