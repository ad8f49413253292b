package com.yandex.searchlib.network2;

/**
 * The server answered with another code than 200.
 */
public class BadResponseCodeException extends Exception {

    public final int responseCode;

    public BadResponseCodeException(int responseCode) {
        super("Bad response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
