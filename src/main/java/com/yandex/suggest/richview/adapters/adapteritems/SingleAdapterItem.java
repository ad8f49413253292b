/*
 * Adapter item that carries one suggest and takes its suggest type from it.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.model.BaseSuggest;

public class SingleAdapterItem<T extends BaseSuggest> extends SuggestAdapterItem<T> {

    private T suggest;

    @Override
    public final int getItemType() {
        // The code 1 routes this item to the single pool on recycle.
        return 1;
    }

    @SuppressWarnings("unchecked")
    public final void setSuggest(BaseSuggest suggest) {
        this.suggest = (T) suggest;
        setType(suggest.getType());
    }

    public final T getSuggest() {
        return suggest;
    }

}
