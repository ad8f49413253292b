/*
 * Fans each show and each selection out to every counter in the list, in list order. An empty list
 * makes both calls do nothing.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

import com.yandex.suggest.model.BaseSuggest;

import java.util.List;

/**
 * The show counters of one session, told of each show and of the picked suggest together.
 */
public class CompositeShowCounterManager implements ShowCounterManager {

    @NonNull
    private final List<ShowCounterManager> managers;

    public CompositeShowCounterManager(@NonNull final List<ShowCounterManager> managers) {
        this.managers = managers;
    }

    @Override
    public void onSuggestsShown(@NonNull final SuggestsContainer suggests) {
        // An exception from one manager stops the loop, so later managers miss that event.
        for (final ShowCounterManager manager : managers) {
            manager.onSuggestsShown(suggests);
        }
    }

    @Override
    public void onSuggestSelected(@NonNull final BaseSuggest suggest) {
        for (final ShowCounterManager manager : managers) {
            manager.onSuggestSelected(suggest);
        }
    }
}
