package com.yandex.suggest.prefetch;

/**
 * Loads nothing ahead.
 */
public class DumbPrefetchManager implements PrefetchManager {
}
