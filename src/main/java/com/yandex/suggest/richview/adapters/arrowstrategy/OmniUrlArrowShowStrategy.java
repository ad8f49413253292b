/*
 * Adds OmniUrlSuggest instances to the insertable check, so either condition shows the arrow.
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.omniurl.OmniUrlSuggest;

public class OmniUrlArrowShowStrategy extends ArrowShowForInsertableStrategy {

    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        return super.shouldShowArrow(suggest, query) || suggest instanceof OmniUrlSuggest;
    }

}
