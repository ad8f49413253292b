/*
 * Shows the arrow for insertable suggests unless they can also be deleted.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

public class DeletableArrowHideStrategy extends ArrowShowForInsertableStrategy {

    /**
     * Separate from the parent's instance field, so the two getters return different objects.
     */
    private static DeletableArrowHideStrategy deletableInstance;

    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        // Example: an insertable, deletable suggest gives true && false, so no arrow.
        return super.shouldShowArrow(suggest, query) && !suggest.isDeletable();
    }

    public static DeletableArrowHideStrategy getDeletableInstance() {
        if (deletableInstance == null) {
            deletableInstance = new DeletableArrowHideStrategy();
        }
        return deletableInstance;
    }
}
