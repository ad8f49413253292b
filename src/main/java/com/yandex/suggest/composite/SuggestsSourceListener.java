/*
 * Callbacks for the outcome of the session's source: the default and navigation suggests, the
 * start of a request, each result, the end of all results, and errors.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.NavigationSuggest;

/**
 * Hears the answers of the session's source, on the main thread.
 */
public interface SuggestsSourceListener {
    void onDefaultSuggest(@Nullable FullSuggest suggest);

    void onRequestStarted();

    void onResultReady(@NonNull SuggestsSourceResult result);

    void onAllResultsObtained();

    void onError(@NonNull SuggestsSourceException e);

    void onBlueLinkSuggest(@Nullable NavigationSuggest suggest);
}
