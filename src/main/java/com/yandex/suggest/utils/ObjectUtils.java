/*
 * Compares two values where null is allowed: two nulls are equal, and one null is unequal.
 */
package com.yandex.suggest.utils;

import java.util.Objects;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean areEqual(final Object a, final Object b) {
        return Objects.equals(a, b);
    }
}
