/*
 * Builds a search context from an optional name and previous query.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SearchContextFactory {
    @NonNull
    SearchContext create(@Nullable String name, @Nullable String prevQuery);
}
