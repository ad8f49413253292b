package com.yandex.searchlib.network2;

/**
 * The answer came but could not be parsed.
 */
public class IncorrectResponseException extends Exception {

    public IncorrectResponseException(String message) {
        super(message);
    }

    public IncorrectResponseException(Throwable cause) {
        super(cause);
    }
}
