/*
 * Is the response type of requests whose body is ignored. Its adapter returns the one shared
 * instance without reading the stream and serializes to nothing.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

import com.yandex.searchlib.json.JsonAdapterFactory;

import ru.yandex.lannovo.json.JsonAdapter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The answer of a request whose body does not matter (statistics, history deletes).
 */
public final class NoResponse extends AbstractSuggestResponse {

    /**
     * The only instance, since the constructor is private. Callers can compare responses by
     * identity.
     */
    public static final NoResponse INSTANCE = new NoResponse();

    /** Reads nothing: any successful answer is the same NoResponse. */
    public static final JsonAdapterFactory<NoResponse> ADAPTER_FACTORY = () -> new JsonAdapter<NoResponse>() {
        @NonNull
        @Override
        public NoResponse fromJson(@NonNull final InputStream jsonInputStream) {
            // The stream is neither read nor closed here, so any body counts as success.
            return INSTANCE;
        }

        @NonNull
        @Override
        public String toJson(@NonNull final NoResponse objectToSerialize) {
            // Writing yields empty text, and the stream overload below writes no bytes.
            return "";
        }

        @Override
        public void toJson(@NonNull final NoResponse objectToSerialize,
                           @NonNull final OutputStream outputStream) {
        }

        @Override
        public int getVersion() {
            return 1;
        }
    };

    private NoResponse() {
    }
}
