/*
 * Implements the position strategy as a no-op: checkResult only rejects a null result through the
 * Kotlin null-parameter check and leaves it unchanged.
 */
package com.yandex.suggest.composite.swyt.position;

import com.yandex.suggest.composite.SuggestsSourceResult;

import kotlin.jvm.internal.Intrinsics;

public final class NoPositionSwytSuggestPositionStrategy implements SwytSuggestPositionStrategy {
    @Override
    public final void checkResult(SuggestsSourceResult suggestsSourceResult) {
        Intrinsics.checkNotNullParameter(suggestsSourceResult, "originResult");
    }
}
