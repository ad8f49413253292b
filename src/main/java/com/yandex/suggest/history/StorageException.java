package com.yandex.suggest.history;

/**
 * The history files could not be read or written.
 */
public class StorageException extends Exception {
    public StorageException(final String message) {
        super(message);
    }

    public StorageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
