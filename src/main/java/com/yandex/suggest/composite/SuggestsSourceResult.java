/*
 * Pairs one container of suggests with an optional list of source errors. Both are stored as given
 * and are not copied.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestsContainer;

import java.util.List;

/**
 * What a source answered: its suggests and the errors met on the way (a result may carry both).
 */
public class SuggestsSourceResult {

    @NonNull
    private final SuggestsContainer container;
    @Nullable
    private final List<SuggestsSourceException> errors;

    public SuggestsSourceResult(@NonNull final SuggestsContainer container,
                                @Nullable final List errors) {
        this.container = container;
        //noinspection unchecked
        this.errors = errors;
    }

    @NonNull
    public static SuggestsSourceResult empty(@NonNull final String sourceName) {
        // The container comes from a fresh builder, so it holds no groups, and the error list is
        // null.
        return new SuggestsSourceResult(new SuggestsContainer.Builder(sourceName).build(), null);
    }

    @NonNull
    public SuggestsContainer getContainer() {
        return container;
    }

    @NonNull
    public SuggestsContainer getSuggests() {
        // Returns the same container as getContainer.
        return container;
    }

    @Nullable
    public List<SuggestsSourceException> getErrors() {
        return errors;
    }

    @NonNull
    @Override
    public String toString() {
        return "SuggestsSourceResult{mContainer=" + container + ", mErrors=" + errors + '}';
    }
}
