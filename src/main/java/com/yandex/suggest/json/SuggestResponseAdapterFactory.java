/*
 * Factory that returns a new SuggestResponseAdapter on each get call, so no adapter instance is
 * shared between callers.
 */
package com.yandex.suggest.json;

import androidx.annotation.NonNull;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.suggest.SuggestResponse;

import ru.yandex.lannovo.json.JsonAdapter;

/**
 * Reads the suggest server's answers.
 */
public class SuggestResponseAdapterFactory implements JsonAdapterFactory<SuggestResponse> {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public JsonAdapter<SuggestResponse> get() {
        return new SuggestResponseAdapter();
    }
}
