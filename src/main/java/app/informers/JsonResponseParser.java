package app.informers;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.Parser;
import com.yandex.searchlib.network2.Response;

import java.io.IOException;
import java.io.InputStream;

import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.JsonException;

/**
 * Parses an answer with one of the project's JSON adapters. A body the adapter cannot read, or
 * reads as nothing, is an incorrect response.
 */
final class JsonResponseParser<T extends Response> implements Parser<T> {

    @NonNull
    private final JsonAdapter<T> adapter;

    JsonResponseParser(@NonNull JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public T parse(@NonNull InputStream inputStream) throws IncorrectResponseException, IOException {
        final T result;
        try {
            result = adapter.fromJson(inputStream);
        } catch (JsonException e) {
            throw new IncorrectResponseException(e);
        }
        if (result == null) {
            throw new IncorrectResponseException("Empty response");
        }
        return result;
    }
}
