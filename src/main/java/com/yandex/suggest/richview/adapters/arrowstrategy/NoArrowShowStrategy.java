/*
 * Arrow strategy that hides the arrow for every suggest and query.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

public class NoArrowShowStrategy implements InsertArrowShowStrategy {

    private static NoArrowShowStrategy instance;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private NoArrowShowStrategy() {
    }

    public static NoArrowShowStrategy getInstance() {
        if (instance == null) {
            instance = new NoArrowShowStrategy();
        }
        return instance;
    }

    /**
     * Never shows arrow
     */
    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        return false;
    }

}
