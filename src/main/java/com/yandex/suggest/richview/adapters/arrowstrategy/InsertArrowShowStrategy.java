package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

/**
 * Decides whether a row shows the arrow that inserts its suggest into the query.
 */
public interface InsertArrowShowStrategy {
    boolean shouldShowArrow(BaseSuggest suggest, String query);
}
