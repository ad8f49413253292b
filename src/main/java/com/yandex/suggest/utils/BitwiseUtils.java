/*
 * Tests flags bitwise: hasFlag is true only when every bit of flag is set.
 */
package com.yandex.suggest.utils;

public final class BitwiseUtils {

    private BitwiseUtils() {
    }

    public static boolean hasFlag(final int flags, final int flag) {
        return (flags & flag) == flag;
    }
}
