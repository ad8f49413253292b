/*
 * Builds an OmniUrlSuggestController whose events go through a new OmniUrlSuggestEventReporter
 * wrapping the given SuggestEventReporter, so each controller tracks its own last reported state.
 */
package com.yandex.suggest.mvp.omniurl;

import androidx.annotation.NonNull;

import com.yandex.suggest.analitics.SuggestEventReporter;

public class OmniUrlSuggestControllerFactory {

    public static OmniUrlSuggestController create(@NonNull SuggestEventReporter suggestEventReporter) {
        final OmniUrlSuggestEventReporter omniUrlEventReporter = new OmniUrlSuggestEventReporter(suggestEventReporter);

        final OmniUrlSuggestController omniUrlSuggestController = new OmniUrlSuggestController(omniUrlEventReporter);

        return omniUrlSuggestController;
    }

}
