package com.yandex.suggest.helpers;

/**
 * Gives a value each time it is asked (a new object, or one read at that moment).
 */
public interface Provider<T> {
    T get();
}
