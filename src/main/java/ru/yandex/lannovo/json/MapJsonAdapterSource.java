package ru.yandex.lannovo.json;

import androidx.annotation.NonNull;

import java.util.Map;

import lannovo.trends.JsonSerializer;

/**
 * Creates adapters which parse blocks with the given serializers.
 *
 * @param <T> Type of value which is parsed by provided json adapter
 */
public interface MapJsonAdapterSource<T> extends JsonAdapterSource<T> {

    /**
     * Keys are the block names used in the JSON "block" list. Each value is the serializer that
     * reads and writes that block.
     */
    @NonNull
    StreamJsonConverter<T> createAdapter(@NonNull Map<String, JsonSerializer> providers);
}
