package com.yandex.suggest.history;

/**
 * The app's own earlier search history, moved into the suggest history once, on the first use of
 * the history storage.
 */
public interface LocalHistory {
}
