/*
 * Null-tolerant checks over collections: a null collection or sparse array counts as empty, and
 * anyMatch treats a null list as having no match.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static boolean isEmpty(@Nullable final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable final android.util.LongSparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /** True when some item passes the predicate. */
    public static <T> boolean anyMatch(@Nullable final List<T> items, final Predicate<T> predicate) {
        // A null list gives false without calling the predicate; otherwise items are tested in
        // order and the loop stops at the first true.
        if (items != null) {
            for (final T item : items) {
                if (predicate.test(item)) {
                    return true;
                }
            }
        }
        return false;
    }

}
