/*
 * Defers counting a clipboard paste show until a suggest is selected. onSuggestsShown records the
 * storage timestamp whenever a shown batch contains a paste suggest. onSuggestSelected counts one
 * show only if such a batch was seen and the timestamp is unchanged, then resets both fields for
 * the next round.
 */
package com.yandex.suggest.clipboard;

import com.yandex.suggest.ShowCounterManager;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.helpers.SuggestsContainerHelper;
import com.yandex.suggest.model.BaseSuggest;

import predicates.ClipboardPasteSuggestPredicate;

public class ClipboardShowCounterManagerOnFinishSession implements ShowCounterManager {

    private final ClipboardDataManager dataManager;
    private long timestamp;
    private boolean pasteShown;

    public ClipboardShowCounterManagerOnFinishSession(SuggestProviderInternal.Parameters params) {
        this.dataManager = params.clipboardDataManager;
    }

    @Override
    public final void onSuggestsShown(SuggestsContainer newSuggests) {
        boolean has = SuggestsContainerHelper.containsMatching(newSuggests, new ClipboardPasteSuggestPredicate());

        if (has) {
            timestamp = dataManager.getTimestamp();

            if (!pasteShown) {
                pasteShown = true;
            }
        }
    }

    @Override
    public final void onSuggestSelected(BaseSuggest suggest) {
        // If the stored timestamp changed after the last paste batch was shown, no show is
        // counted. Either way, the reset below always runs.
        if (pasteShown && dataManager.getTimestamp() == timestamp) {
            dataManager.countShow();
        }

        pasteShown = false;
        timestamp = 0;
    }
}
