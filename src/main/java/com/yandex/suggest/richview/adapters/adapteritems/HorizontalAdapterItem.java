/*
 * Adapter item that carries a run of same-type suggests shown as one horizontal row.
 */
package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.model.BaseSuggest;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapterItem<T extends BaseSuggest> extends SuggestAdapterItem<List<T>> {

    private List<T> suggests;

    @Override
    public final int getItemType() {
        // The code 2 routes this item to the horizontal pool on recycle.
        return 2;
    }

    /**
     * The list is stored as given, not copied. It must have at least one element, because get(0)
     * fails on an empty list.
     */
    public final void setSuggests(ArrayList<T> suggests) {
        this.suggests = suggests;
        // grouped items share the suggest type of the first one
        setType(suggests.get(0).getType());
    }

    public final List<T> getSuggests() {
        return suggests;
    }

}
