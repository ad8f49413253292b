package com.yandex.suggest.adapter;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

/**
 * Receives what the user does with a shown suggest. Action types: 1 delete by swipe, 2 delete by
 * the cross button, 3 click, 4 insert, 5..7 the omnibox and horizontal extras.
 */
public interface SuggestViewActionListener {
    void onSuggestAction(BaseSuggest suggest, SuggestPosition position, int actionType);
}
