/*
 * Holds the data for a chart: a required list of point values, optional date and price legend
 * lists, and the lower and upper y bounds. Equality, hashing and toString cover all five fields.
 * hashCode follows the usual 31-multiplier pattern, so equal instances hash alike.
 */
package com.yandex.suggest.model.fact;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChartData {
    private final List<Double> points;
    private List<String> dateLegend;
    private List<String> priceLegend;
    private final double minY;
    private final double maxY;

    public ChartData(ArrayList points, ArrayList dateLegend, ArrayList priceLegend, double minY, double maxY) {
        // Only points is checked, because hashCode dereferences it directly; the legends may be
        // null.
        Objects.requireNonNull(points, "points");
        // The lists are stored as given, not copied, so later changes made by the caller show
        // through the getters.
        this.points = points;
        this.dateLegend = dateLegend;
        this.priceLegend = priceLegend;
        this.minY = minY;
        this.maxY = maxY;
    }

    public final List<String> getDateLegend() { return this.dateLegend; }

    public final double getMaxY() { return this.maxY; }

    public final double getMinY() { return this.minY; }

    public final List<Double> getPoints() { return this.points; }

    public final List<String> getPriceLegend() { return this.priceLegend; }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ChartData)) {
            return false;
        } else {
            ChartData data = (ChartData) o;
            List list = data.points;
            if (!Objects.equals(this.points, list)) { return false; }
            if (!Objects.equals(this.dateLegend, data.dateLegend)) {
                return false;
            }
            if (!Objects.equals(this.priceLegend, data.priceLegend)) {
                return false;
            }
            // Objects.equals boxes the doubles and compares them with Double.equals, which goes by
            // bit pattern: NaN equals NaN, while 0.0 and -0.0 differ.
            if (!Objects.equals(this.minY, data.minY)) {
                return false;
            }
            if (!Objects.equals(this.maxY, data.maxY)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.points.hashCode();
        result = result * 31;
        List list = this.dateLegend;
        result += list == null ? 0 : list.hashCode();

        result = result * 31;
        list = this.priceLegend;
        result += list != null ? list.hashCode() : 0;

        result = result * 31;
        long l = Double.doubleToLongBits(this.minY);
        // Folding the high 32 bits onto the low ones with XOR, as Double.hashCode does, keeps the
        // hash consistent with the bit-based equality above; for example, 1.0 has bits
        // 0x3FF0000000000000 and folds to 0x3FF00000.
        result += ((int) (l ^ l >>> 32));

        result = result * 31;
        l = Double.doubleToLongBits(this.maxY);

        return result + ((int) (l ^ l >>> 32));

    }

    @Override
    public final String toString() {
        return (new StringBuilder()).append("ChartData(").append("points=").append(this.points).append
                (", dateLegend=").append(this.dateLegend).append(", priceLegend=").append(this.priceLegend).append
                (", minY=").append(Double.valueOf(this.minY)).append(", maxY=").append(Double.valueOf(this.maxY))
                .append(')').toString();
    }
}
