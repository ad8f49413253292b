/*
 * Read-only iterator that walks indexes 0 to length-1 over the array reference it was given, so
 * later writes to that array show up during iteration.
 */
package reflection.fallback;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator<T> implements Iterator<T> {
    private int index;
    private final T[] array;

    public ArrayIterator(T[] array) {
        Intrinsics.e("array", array);
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public final T next() {
        try {
            T[] tArr = this.array;
            int i = this.index;
            this.index = i + 1;
            return tArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so index stays at array.length and hasNext keeps returning
            // false after the failed call.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
