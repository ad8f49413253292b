package ru.yandex.lannovo.json;

import androidx.annotation.NonNull;

/**
 * Source of a default json adapter.
 */
public interface JsonAdapterSource<T> {

    /**
     * Used when no serializer map is supplied. MapJsonAdapterSource adds a configurable variant.
     */
    @NonNull
    StreamJsonConverter<T> createDefaultAdapter();
}
