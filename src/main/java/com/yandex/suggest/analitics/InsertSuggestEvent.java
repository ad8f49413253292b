package com.yandex.suggest.analitics;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;

/** A suggest was put into the query line (the arrow). */
public class InsertSuggestEvent extends SuggestAnalyticsEvent {

    public InsertSuggestEvent(BaseSuggest suggest, SuggestPosition position, String query, SuggestState state) {
        super("INSERT_SUGGEST");
        putState(state);
        putSuggest(suggest, position);
        put("query", query);
    }
}
