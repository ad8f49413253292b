/*
 * Forwards omni URL state changes to a SuggestEventReporter as OmniUrlSuggestEvent objects.
 */
package com.yandex.suggest.mvp.omniurl;

import com.yandex.suggest.analitics.OmniUrlSuggestEvent;
import com.yandex.suggest.analitics.SuggestEventReporter;

class OmniUrlSuggestEventReporter {
    private int state = 1;

    private final SuggestEventReporter reporter;

    OmniUrlSuggestEventReporter(SuggestEventReporter reporter) {
        this.reporter = reporter;
    }

    final void reportState(int newState) {
        // Only a change sends an event. Because the stored state starts at 1, reporting 1 first
        // sends nothing, while the sequence 1, 3, 3 sends a single event.
        if (state != newState) {
            state = newState;
            final OmniUrlSuggestEvent event = new OmniUrlSuggestEvent(newState);
            reporter.report(event);
        }
    }
}
