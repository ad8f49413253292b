package ru.yandex.common.clid;

/**
 * Checked exception that wraps a cause when listing installed packages fails.
 */
public final class PackageLookupException extends Exception {
    public PackageLookupException(final Exception cause) {
        super(cause);
    }
}
