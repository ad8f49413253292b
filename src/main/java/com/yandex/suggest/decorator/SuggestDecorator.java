/*
 * Contract for turning a suggest into a decorated copy based on the current UI state, on top of
 * the URL decorator contract.
 */
package com.yandex.suggest.decorator;

import com.yandex.suggest.SuggestUrlDecorator;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.mvp.SuggestState;

public interface SuggestDecorator extends SuggestUrlDecorator {
    <T extends FullSuggest> T decorateSuggestByState(T baseSuggest, SuggestState uiState);
}
