package com.yandex.suggest.composite;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.IntentSuggest;

/**
 * A source of suggests for a typed query (the server, the history, the apps...). One source
 * serves one typing session and is released at its end.
 */
public interface SuggestsSource {

    /** Suggests for the query; the int is the cursor position (or the wanted count). */
    @NonNull
    SuggestsSourceResult requestSuggests(int position, @NonNull String query)
            throws SuggestsSourceException, InterruptedException;

    /** Remembers a suggest the user chose (history). */
    void add(@NonNull IntentSuggest suggest) throws IllegalSuggestException, SuggestsSourceException;

    /** Forgets a suggest the user deleted, when it is one of this source's. */
    void process(@NonNull IntentSuggest suggest) throws IllegalSuggestException, SuggestsSourceException;

    void release();

    @NonNull
    String getName();
}
