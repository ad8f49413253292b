package com.yandex.suggest.analitics;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestPosition;

/** A history suggest was deleted (actionFrom: 1 or 2, the action that asked for it). */
public class DeleteSuggestEvent extends SuggestAnalyticsEvent {

    public DeleteSuggestEvent(FullSuggest suggest, SuggestPosition position, String query, int actionFrom) {
        super("DELETE_SUGGEST");
        putSuggest(suggest, position);
        put("query", query);
        put("action_from", actionFrom);
    }
}
