/*
 * Declares the single hook a strategy uses to inspect a source result.
 */
package com.yandex.suggest.composite.swyt.position;

import com.yandex.suggest.composite.SuggestsSourceResult;

public interface SwytSuggestPositionStrategy {
    void checkResult(SuggestsSourceResult suggestsSourceResult);
}
