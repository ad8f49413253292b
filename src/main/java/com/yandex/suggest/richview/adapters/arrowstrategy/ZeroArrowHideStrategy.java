/*
 * Hides the arrow when the query is empty, and otherwise uses the insertable check.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.SuggestHelper;

public class ZeroArrowHideStrategy extends ArrowShowForInsertableStrategy {

    private static ZeroArrowHideStrategy zeroInstance;

    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        // Example: an insertable suggest with an empty query gives no arrow. The same suggest with
        // a non-empty query shows it.
        return super.shouldShowArrow(suggest, query) && !SuggestHelper.isEmpty(query);
    }

    /**
     * Protected, so code outside the package uses getZeroInstance or a subclass.
     */
    protected ZeroArrowHideStrategy() {
    }

    public static ZeroArrowHideStrategy getZeroInstance() {
        if (zeroInstance == null) {
            zeroInstance = new ZeroArrowHideStrategy();
        }
        return zeroInstance;
    }
}
