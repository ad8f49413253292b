/*
 * Tracks an omni URL suggest state, starting at 1, and reports it on each updateState call. reset
 * returns it to 1.
 */
package com.yandex.suggest.mvp.omniurl;

import com.yandex.suggest.utils.StringUtils;

public class OmniUrlSuggestController {

    private final OmniUrlSuggestEventReporter eventReporter;
    // 1 is the initial state
    private int state = 1;

    OmniUrlSuggestController(OmniUrlSuggestEventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public final void updateState(final String omniBoxText) {
        // The state is kept only if it is not 1 and the box text is empty. Otherwise it resets to
        // 1 before being reported.
        final boolean shouldRejectState = !(state != 1
                && StringUtils.isEmpty(omniBoxText));

        if (shouldRejectState) {
            reset();
        }

        eventReporter.reportState(state);

        if (state == 0) {
            throw new NullPointerException();
        }

    }

    public final void reset() {
        this.state = 1;
    }

}
