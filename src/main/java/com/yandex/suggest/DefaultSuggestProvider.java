package com.yandex.suggest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.FullSuggest;

/**
 * The suggest that stands for the typed text itself (search it, or open it when it is an address).
 */
public interface DefaultSuggestProvider {
    @Nullable
    FullSuggest getDefaultSuggest(@NonNull String query);
}
