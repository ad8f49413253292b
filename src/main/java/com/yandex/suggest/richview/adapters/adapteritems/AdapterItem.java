package com.yandex.suggest.richview.adapters.adapteritems;

import com.yandex.suggest.mvp.SuggestPosition;

/**
 * One row of the suggest list: its container kind (-1 group title, 1 single suggest, 2 horizontal
 * group), the suggest layout type and the position it reports.
 */
public interface AdapterItem<T> {
    int getItemType();

    int getSuggestType();

    SuggestPosition getPosition();
}
