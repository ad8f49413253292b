package com.yandex.suggest.composite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestState;

/**
 * Runs the session's source off the main thread and hands its answers to the listener.
 */
public interface SuggestsSourceInteractor {
    void updateSource(@NonNull String sessionId, @NonNull SuggestState suggestState);

    void fetchSuggests(int position, @NonNull String query);

    void addSuggest(@NonNull FullSuggest suggest);

    void deleteSuggest(@NonNull IntentSuggest suggest);

    void setListener(@Nullable SuggestsSourceListener listener);

    void shutdown();
}
