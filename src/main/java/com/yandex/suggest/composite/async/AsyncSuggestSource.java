package com.yandex.suggest.composite.async;

import com.yandex.suggest.composite.AbstractSuggestsSource;

/**
 * Base of the blocking sources.
 */
public abstract class AsyncSuggestSource extends AbstractSuggestsSource implements IAsyncSuggestsSource {
}
