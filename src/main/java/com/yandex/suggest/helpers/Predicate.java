/*
 * A one-item test, used by anyMatch to search lists.
 */
package com.yandex.suggest.helpers;

public interface Predicate<T> {
    boolean test(T item);
}
