package com.yandex.suggest.analitics;

/** The omnibox url row changed its state. */
public class OmniUrlSuggestEvent extends SuggestAnalyticsEvent {

    public OmniUrlSuggestEvent(int state) {
        super("OMNIURL_STATE");
        put("state", state);
    }
}
