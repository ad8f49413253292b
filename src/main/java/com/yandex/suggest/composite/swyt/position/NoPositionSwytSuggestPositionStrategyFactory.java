package com.yandex.suggest.composite.swyt.position;

import androidx.annotation.NonNull;

/**
 * Makes the strategy that leaves the url-what-you-type suggest where the source put it.
 */
public final class NoPositionSwytSuggestPositionStrategyFactory {
    @NonNull
    public NoPositionSwytSuggestPositionStrategy create() {
        return new NoPositionSwytSuggestPositionStrategy();
    }
}
