/*
 * Makes session ids from a SecureRandom.
 */
package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

/**
 * Random session ids: 16 hex digits.
 */
public class RandomGenerator implements IdGenerator {

    private final SecureRandom random = new SecureRandom();

    @NonNull
    @Override
    public String generate() {
        // %016x zero-pads and prints negatives as two's complement, so the id is always 16 hex
        // digits; 255 gives 00000000000000ff.
        return String.format("%016x", random.nextLong());
    }
}
