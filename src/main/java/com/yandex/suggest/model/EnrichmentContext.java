/*
 * Wraps one non-null search text as a value: equality and hash depend only on that text, and
 * toString prints it.
 */
package com.yandex.suggest.model;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The search text the server sends along with the suggests ("search_text").
 */
public final class EnrichmentContext {
    @NonNull
    private final String text;

    public EnrichmentContext(@NonNull final String text) {
        this.text = text;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(final Object o) {
        // The instanceof test also rejects null, so equals(null) is false without a separate
        // check.
        return o instanceof EnrichmentContext && text.equals(((EnrichmentContext) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    @NonNull
    @Override
    public String toString() {
        return "EnrichmentContext{mText='" + text + "'}";
    }
}
