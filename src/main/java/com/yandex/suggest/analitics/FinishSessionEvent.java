package com.yandex.suggest.analitics;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;

/** A typing session ended: the picked suggest (if any) and how it ended. */
public class FinishSessionEvent extends SuggestAnalyticsEvent {

    public FinishSessionEvent(BaseSuggest selected, SuggestPosition position, SuggestState state, String query, String sendType) {
        super("FINISH_SESSION");
        putState(state);
        putSuggest(selected, position);
        put("query", query);
        put("send_type", sendType);
    }
}
