/*
 * Arrow strategy that shows the insert arrow exactly when the suggest is insertable, and serves as
 * the base check for several other strategies.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

public class ArrowShowForInsertableStrategy implements InsertArrowShowStrategy {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static ArrowShowForInsertableStrategy instance;

    /**
     * Protected so the subclasses in this package can add their own conditions.
     */
    protected ArrowShowForInsertableStrategy() {
    }

    public static ArrowShowForInsertableStrategy getInstance() {
        if (instance == null) {
            instance = new ArrowShowForInsertableStrategy();
        }
        return instance;
    }

    /**
     * Shows arrow if suggest is insertable into query
     */
    @Override
    public boolean shouldShowArrow(BaseSuggest suggest, String query) {
        return suggest.isInsertable();
    }

}
