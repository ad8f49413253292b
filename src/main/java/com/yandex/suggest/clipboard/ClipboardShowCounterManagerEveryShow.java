/*
 * Counts a clipboard show each time a shown batch contains a suggest matching
 * ClipboardSuggestPredicate(0), by calling the data manager's countShow. Selecting a suggest does
 * nothing here.
 */
package com.yandex.suggest.clipboard;

import com.yandex.suggest.ShowCounterManager;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.helpers.SuggestsContainerHelper;
import com.yandex.suggest.model.BaseSuggest;

import predicates.ClipboardSuggestPredicate;

public class ClipboardShowCounterManagerEveryShow implements ShowCounterManager {

    private final ClipboardDataManager dataManager;

    public ClipboardShowCounterManagerEveryShow(SuggestProviderInternal.Parameters params) {
        this.dataManager = params.clipboardDataManager;
    }

    @Override
    public final void onSuggestsShown(SuggestsContainer suggests) {
        // One countShow call is made per batch, however many clipboard suggests the batch holds.
        boolean has = SuggestsContainerHelper.containsMatching(suggests, new ClipboardSuggestPredicate(0));

        if (has) {
            dataManager.countShow();
        }
    }

    @Override
    public final void onSuggestSelected(BaseSuggest suggest) {}
}
