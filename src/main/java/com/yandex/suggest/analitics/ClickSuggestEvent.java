/*
 * Builds the CLICK_SUGGEST analytics event from the session state, the clicked suggest and its
 * position, and the query; unlike ActionSuggestEvent it has no action code.
 */
package com.yandex.suggest.analitics;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;

/** A suggest was clicked. */
public class ClickSuggestEvent extends SuggestAnalyticsEvent {

    public ClickSuggestEvent(BaseSuggest suggest, SuggestPosition position, String query, SuggestState state) {
        super("CLICK_SUGGEST");
        putState(state);
        putSuggest(suggest, position);
        put("query", query);
    }
}
