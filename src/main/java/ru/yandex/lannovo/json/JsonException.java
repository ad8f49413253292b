package ru.yandex.lannovo.json;

/**
 * Checked exception for problems in Json parse process.
 */
public final class JsonException extends Exception {
    public JsonException(final String message) {
        super(message);
    }

    /**
     * Used to turn EOF and runtime failures into a checked parse error, keeping the original as
     * the cause.
     */
    public JsonException(final Exception throwable) {
        super(throwable);
    }
}
