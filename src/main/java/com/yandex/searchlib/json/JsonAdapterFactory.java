package com.yandex.searchlib.json;

import androidx.annotation.NonNull;

import ru.yandex.lannovo.json.JsonAdapter;

/**
 * Gives the JSON adapter of one response type.
 */
public interface JsonAdapterFactory<T> {

    @NonNull
    JsonAdapter<T> get();
}
