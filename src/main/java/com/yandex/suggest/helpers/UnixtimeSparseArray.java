package com.yandex.suggest.helpers;

import android.util.LongSparseArray;

/**
 * Values keyed by unix time, kept sorted by time.
 */
public class UnixtimeSparseArray<T> extends LongSparseArray<T> {

    public UnixtimeSparseArray() {
        super();
    }

    public UnixtimeSparseArray(final LongSparseArray<T> source) {
        super(source.size());
        for (int i = 0; i < source.size(); i++) {
            append(source.keyAt(i), source.valueAt(i));
        }
    }

    /** The latest time; the array must not be empty. */
    public long lastKey() {
        return keyAt(size() - 1);
    }

    /** The index of the time, or -1 when the array does not hold it (as the history's callers test). */
    @Override
    public int indexOfKey(final long key) {
        final int index = super.indexOfKey(key);
        return index >= 0 ? index : -1;
    }

    /** Values are compared by equality (the history's queries are strings), not by identity. */
    @Override
    public int indexOfValue(final T value) {
        for (int i = 0; i < size(); i++) {
            if (value == null ? valueAt(i) == null : value.equals(valueAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The latest time, or -1 when empty. */
    public long getLatestTimestamp() {
        return size() == 0 ? -1 : lastKey();
    }

    /** The entries later than the time. */
    public UnixtimeSparseArray<T> subArrayAfter(final long time) {
        return subArrayFrom(time + 1);
    }

    /** The entries at or after the time. */
    public UnixtimeSparseArray<T> subArrayFrom(final long time) {
        final UnixtimeSparseArray<T> result = new UnixtimeSparseArray<>();
        for (int i = 0; i < size(); i++) {
            if (keyAt(i) >= time) {
                result.append(keyAt(i), valueAt(i));
            }
        }
        return result;
    }

    /** The entries without the earliest ones. */
    public UnixtimeSparseArray<T> dropFirst(final int count) {
        final UnixtimeSparseArray<T> result = new UnixtimeSparseArray<>();
        for (int i = Math.max(count, 0); i < size(); i++) {
            result.append(keyAt(i), valueAt(i));
        }
        return result;
    }
}
