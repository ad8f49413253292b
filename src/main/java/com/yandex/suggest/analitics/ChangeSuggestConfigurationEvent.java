package com.yandex.suggest.analitics;

import com.yandex.suggest.mvp.SuggestState;

/** The configuration changed during a session, which was restarted. */
public class ChangeSuggestConfigurationEvent extends SuggestAnalyticsEvent {

    public ChangeSuggestConfigurationEvent(SuggestState state) {
        super("CHANGE_CONFIGURATION");
        putState(state);
    }
}
