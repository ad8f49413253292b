/*
 * Builds the START_SESSION event, which carries only the session id and filter mode of the given
 * state.
 */
package com.yandex.suggest.analitics;

import com.yandex.suggest.mvp.SuggestState;

/** A typing session started. */
public class StartSessionEvent extends SuggestAnalyticsEvent {

    public StartSessionEvent(SuggestState state) {
        super("START_SESSION");
        putState(state);
    }
}
