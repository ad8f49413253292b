/*
 * Holds one analytics event as a name plus an insertion-ordered map of parameters. Subclass
 * constructors fill the map through put, putState and putSuggest. Null values are dropped, so
 * missing data simply leaves its key out. toString prints the name and then the map: a
 * SHOW_SUGGESTS event with a null state and the query "abc" prints SHOW_SUGGESTS {query=abc}.
 */
package com.yandex.suggest.analitics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.mvp.SuggestPosition;
import com.yandex.suggest.mvp.SuggestState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event of the suggest session for SuggestEventReporter: a name and its parameters, written
 * out as text by toString().
 */
public abstract class SuggestAnalyticsEvent {

    @NonNull
    private final String name;
    @NonNull
    private final Map<String, Object> params = new LinkedHashMap<>();

    SuggestAnalyticsEvent(@NonNull final String name) {
        this.name = name;
    }

    @NonNull
    public final String getName() {
        return name;
    }

    @NonNull
    public final Map<String, Object> getParams() {
        // Returns the live map, not a copy, so callers see the event's parameters as they are.
        return params;
    }

    final void put(@NonNull final String key, @Nullable final Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    final void putState(@Nullable final SuggestState state) {
        if (state != null) {
            put("session", state.getSessionId());
            put("filter_mode", state.getSuggestFilterMode());
        }
    }

    final void putSuggest(@Nullable final BaseSuggest suggest, @Nullable final SuggestPosition position) {
        if (suggest != null) {
            put("suggest_type", suggest.getType());
            put("suggest_text", suggest.getText());
            put("source", suggest.getSourceType());
        }
        if (position != null) {
            put("position", position.getPositionInContainer());
        }
    }

    @NonNull
    @Override
    public String toString() {
        return name + " " + params;
    }
}
