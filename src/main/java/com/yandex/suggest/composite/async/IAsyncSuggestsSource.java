package com.yandex.suggest.composite.async;

import com.yandex.suggest.composite.SuggestsSource;

/**
 * A source whose requests block (network, disk) and are run by the interactor off the main
 * thread, interrupted when the query changes.
 */
public interface IAsyncSuggestsSource extends SuggestsSource {
}
