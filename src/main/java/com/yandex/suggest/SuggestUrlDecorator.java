package com.yandex.suggest;

import com.yandex.suggest.model.FullSuggest;

/**
 * Adds the session's marks to the link of a chosen suggest before it is opened.
 */
public interface SuggestUrlDecorator {
    <T extends FullSuggest> T decorateSuggest(T suggest);

    void reset();
}
