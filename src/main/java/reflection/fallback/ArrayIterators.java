/*
 * Factory that wraps an array in an ArrayIterator without copying it.
 */
package reflection.fallback;

import java.util.Iterator;

public final class ArrayIterators {
    public static final <T> Iterator<T> iteratorOf(T[] array) {
        Intrinsics.e("array", array);
        return new ArrayIterator(array);
    }
}
