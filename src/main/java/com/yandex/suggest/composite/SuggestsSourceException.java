/*
 * Records which source failed and in which operation, keeping the causes as the cause and as
 * suppressed exceptions.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * A source failed an operation (GET, ADD, DELETE); the causes are kept.
 */
public class SuggestsSourceException extends Exception {

    @NonNull
    private final String sourceType;
    @NonNull
    private final String operation;

    public SuggestsSourceException(@NonNull final String sourceType, @NonNull final String operation,
                                   final Throwable cause) {
        // The message embeds the cause's toString after the source type and operation, for example
        // ONLINE GET: followed by the cause.
        super(sourceType + " " + operation + ": " + cause, cause);
        this.sourceType = sourceType;
        this.operation = operation;
    }

    public SuggestsSourceException(@NonNull final String sourceType, @NonNull final String operation,
                                   final Exception... causes) {
        super(sourceType + " " + operation + ": " + Arrays.toString(causes),
                causes.length > 0 ? causes[0] : null);
        this.sourceType = sourceType;
        this.operation = operation;
        for (int i = 1; i < causes.length; i++) {
            addSuppressed(causes[i]);
        }
    }

    @NonNull
    public String getSourceType() {
        return sourceType;
    }

    @NonNull
    public String getOperation() {
        return operation;
    }
}
