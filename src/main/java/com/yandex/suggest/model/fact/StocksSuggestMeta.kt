/*
 * Holds stock data (price, diff and an optional chart) on top of a fact meta whose last two base
 * fields are always null; equals and hashCode add these three fields after the base checks.
 */
package com.yandex.suggest.model.fact

import com.yandex.suggest.image.SuggestImageNetwork

class StocksSuggestMeta(type: String, image: SuggestImageNetwork?, val price: String,
                        val diff: StockDiff, val chart: ChartData?)
    : FactSuggestMeta(type, image, null, null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as StocksSuggestMeta

        if (price != other.price) return false
        if (diff != other.diff) return false
        if (chart != other.chart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + diff.hashCode()
        // A missing chart hashes as 0, so the result stays stable.
        result = 31 * result + (chart?.hashCode() ?: 0)
        return result
    }
}
