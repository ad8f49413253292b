/*
 * Copies a collection into an array without trusting size(). The array is sized from size() and
 * then filled from the iterator; it grows when more elements arrive and is trimmed when fewer do.
 * collectionToArray returns an Object array, while collectionToArrayWith follows the toArray(T[])
 * contract: it fills the given array when it is big enough and otherwise allocates one of the same
 * component type.
 */
package reflection.fallback;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionToArrayKt {
    /**
     * Shared result for empty input, so every empty call returns this same instance.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    public static final Object[] collectionToArray(Collection<?> collection) {
        Intrinsics.e("collection", collection);
        int size = collection.size();
        Object[] objArr = EMPTY_ARRAY;
        if (size == 0) {
            return objArr;
        } else {
            Iterator<?> iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] objArr2 = new Object[size];
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    objArr2[i] = iterator.next();
                    // The array is full. The copy is done if the iterator is finished; otherwise
                    // the collection grew during the copy and the array must grow.
                    if (i2 >= objArr2.length) {
                        if (!iterator.hasNext()) {
                            return objArr2;
                        }
                        // Grows by about half: with 4 elements, (3*4+1)>>>1 gives 6. The unsigned
                        // shift stays correct while 3*i2+1 fits in 32 unsigned bits. Past that, an
                        // i2 of 1500000000 wraps to 205032705 and shifts to 102516352, which is
                        // not above i2, so the size is clamped to 2147483645. An array already
                        // that large cannot grow and throws OutOfMemoryError.
                        int i3 = (i2 * 3) + 1;
                        int i4 = i3 >>> 1;
                        if (i4 <= i2) {
                            if (i2 >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                            i3 = 2147483645;
                        } else {
                            i3 = i4;
                        }
                        objArr2 = Arrays.copyOf(objArr2, i3);
                        Intrinsics.d("copyOf(result, newSize)", objArr2);
                    } else if (!iterator.hasNext()) {
                        // Fewer elements arrived than size() promised, so the array is trimmed to
                        // the count actually read: size 5 with 3 elements gives length 3.
                        objArr = Arrays.copyOf(objArr2, i2);
                        Intrinsics.d("copyOf(result, size)", objArr);
                        return objArr;
                    }
                    i = i2;
                }
            } else {
                // size() was positive but the iterator was empty, so the shared empty array is
                // returned.
                return objArr;
            }
        }
    }

    public static final Object[] collectionToArrayWith(Collection<?> collection, Object[] objArr) {
        Intrinsics.e("collection", collection);
        Object newInstance;
        // Dereferences the target so that a null array fails with NullPointerException before any
        // work is done.
        objArr.getClass();
        int size = collection.size();
        int i = 0;
        if (size == 0) {
            if (objArr.length > 0) {
                // Following the toArray(T[]) contract, a null after the last element marks where
                // the contents end; here there are none.
                objArr[0] = null;
            }
            return objArr;
        } else {
            Iterator<?> iterator = collection.iterator();
            if (iterator.hasNext()) {
                if (size <= objArr.length) {
                    newInstance = objArr;
                } else {
                    // The given array is too small, so a new array of the same component type is
                    // allocated; a String[] argument yields a String[].
                    newInstance = Array.newInstance(objArr.getClass().getComponentType(), size);
                    Intrinsics.c(newInstance);
                }
                while (true) {
                    int i2 = i + 1;
                    ((Object[]) newInstance)[i] = iterator.next();
                    if (i2 >= ((Object[]) newInstance).length) {
                        if (!iterator.hasNext()) {
                            objArr = (Object[]) newInstance;
                            return objArr;
                        }
                        int i3 = (i2 * 3) + 1;
                        int i4 = i3 >>> 1;
                        if (i4 <= i2) {
                            if (i2 >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                            i3 = 2147483645;
                        } else {
                            i3 = i4;
                        }
                        newInstance = Arrays.copyOf((Object[]) newInstance, i3);
                        Intrinsics.d("copyOf(result, newSize)", newInstance);
                    } else if (!iterator.hasNext()) {
                        if (newInstance == objArr) {
                            // Filled in place but short, and i2 is below length here: 2 elements
                            // into length 5 write null at index 2 and leave indexes 3 and 4
                            // untouched.
                            objArr[i2] = null;
                            return objArr;
                        }
                        // A grown or newly allocated array is trimmed to the elements read
                        // instead.
                        objArr = Arrays.copyOf((Object[]) newInstance, i2);
                        Intrinsics.d("copyOf(result, size)", objArr);
                        return objArr;
                    }
                    i = i2;
                }
            } else {
                if (objArr.length > 0) {
                    objArr[0] = null;
                }
                return objArr;
            }
        }
    }
}
