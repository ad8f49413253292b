package ru.yandex.speechkit;

import java.io.Serializable;

/**
 * An error reported by a recognizer or an audio source: a numeric code and a message. It is
 * Serializable because the dialog puts it into a Bundle and an Intent.
 */
public class Error implements Serializable {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message='" + message + "'}";
    }
}
