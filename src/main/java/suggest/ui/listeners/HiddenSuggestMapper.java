/*
 * Function that wraps its argument in a HiddenSuggest; an argument that is not a BaseSuggest fails
 * the cast.
 */
package suggest.ui.listeners;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.HiddenSuggest;

import functions.Function1;

public final class HiddenSuggestMapper implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        return new HiddenSuggest((BaseSuggest) obj);
    }
}
