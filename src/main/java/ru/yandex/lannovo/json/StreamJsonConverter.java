/*
 * Extends JsonAdapter with a typed read from an input stream, given the target class.
 */
package ru.yandex.lannovo.json;

import java.io.InputStream;

public interface StreamJsonConverter<T> extends JsonAdapter<T> {
    T fromJson(InputStream in, Class<T> clazz) throws JsonException;
}
