/*
 * Creates search contexts, each with a fresh random UUID string as its id, and passes the name and
 * previous query through as given, nulls included.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Gives each new context a random id.
 */
public class SuggestSearchContextFactory implements SearchContextFactory {
    @NonNull
    @Override
    public SearchContext create(@Nullable final String name, @Nullable final String prevQuery) {
        return new SearchContext(UUID.randomUUID().toString(), name, prevQuery);
    }
}
