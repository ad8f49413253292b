package com.yandex.suggest.composite;

/**
 * The suggest cannot take part in the operation (for instance, it is not deletable).
 */
public class IllegalSuggestException extends Exception {
    public IllegalSuggestException(final String message) {
        super(message);
    }
}
