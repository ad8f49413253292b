/*
 * Builds the SHOW_SUGGESTS event: the session id and filter mode from the state when one is given,
 * then the query.
 */
package com.yandex.suggest.analitics;

import com.yandex.suggest.mvp.SuggestState;

/** Suggests were shown for the query. */
public class ShowSuggestsEvent extends SuggestAnalyticsEvent {

    public ShowSuggestsEvent(String query, SuggestState state) {
        super("SHOW_SUGGESTS");
        putState(state);
        put("query", query);
    }
}
