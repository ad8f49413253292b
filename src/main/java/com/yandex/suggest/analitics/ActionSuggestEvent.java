/*
 * Builds the analytics event for a suggest action other than a click, named ACTION_SUGGEST, with
 * the session state, the suggest and its position, the query, and the numeric action code.
 */
package com.yandex.suggest.analitics;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;

/** Another action on a suggest. */
public class ActionSuggestEvent extends SuggestAnalyticsEvent {

    public ActionSuggestEvent(BaseSuggest suggest, SuggestPosition position, String query, SuggestState state, int action) {
        super("ACTION_SUGGEST");
        putState(state);
        putSuggest(suggest, position);
        put("query", query);
        // The raw action code from SuggestViewActionListener is stored as is, for example 4 for an
        // insert.
        put("action", action);
    }
}
