package com.yandex.suggest.prefetch;

/**
 * Loads ahead the page that the server marks as likely to be opened ("instant").
 */
public interface PrefetchManager {
}
