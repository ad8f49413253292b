package ru.yandex.lannovo.json;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for converting Object to Json and back.
 */
public interface JsonAdapter<T> {

    /**
     * Parse Json to Pojo instance
     *
     *
     * @param jsonInputStream input stream with json
     * @return Pojo instance
     *
     * @throws IOException for reading problems
     * @throws ru.yandex.lannovo.json.JsonException for parse problems
     */
    @NonNull
    T fromJson(@NonNull InputStream jsonInputStream) throws IOException, JsonException;

    /**
     * Serialize Pojo instance to Json string as whole process
     *
     * @param objectToSerialize initial Pojo instance
     * @return json string
     *
     * @throws JsonException for parse problems
     */
    @NonNull
    default String toJson(@NonNull T objectToSerialize) throws JsonException {
        throw new UnsupportedOperationException();
    }

    /**
     * Serialize Pojo instance as Json to the output stream
     *
     * @param objectToSerialize initial Pojo instance
     * @throws IOException for writing problems
     * @throws ru.yandex.lannovo.json.JsonException for parse problems
     */
    default void toJson(@NonNull T objectToSerialize, @NonNull OutputStream outputStream) throws IOException, JsonException {
        throw new UnsupportedOperationException();
    }

    /**
     * Should return version of JsonAdapter.
     */
    default int getVersion() {
        return 0;
    }
}
