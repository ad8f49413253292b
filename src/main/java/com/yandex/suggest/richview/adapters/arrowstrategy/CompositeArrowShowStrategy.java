/*
 * Combines several arrow strategies, showing the arrow only when every one of them agrees.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

import java.util.Collection;
import java.util.List;

public class CompositeArrowShowStrategy implements InsertArrowShowStrategy {

    /**
     * Keeps the caller's list itself, so later changes to that list change the result.
     */
    private final Collection<InsertArrowShowStrategy> strategies;

    public CompositeArrowShowStrategy(List<InsertArrowShowStrategy> strategy) {
        this.strategies = strategy;
    }

    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        // Stops at the first strategy that refuses. An empty list therefore shows the arrow.
        for (InsertArrowShowStrategy strategy : strategies) {
            if (!strategy.shouldShowArrow(suggest, query)) {
                return false;
            }
        }
        return true;
    }

}
