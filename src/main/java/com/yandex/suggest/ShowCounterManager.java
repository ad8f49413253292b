package com.yandex.suggest;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.BaseSuggest;

/**
 * Counts how often special suggests (the clipboard one) are shown, to stop offering them.
 */
public interface ShowCounterManager {
    void onSuggestsShown(@NonNull SuggestsContainer suggests);

    void onSuggestSelected(@NonNull BaseSuggest suggest);
}
