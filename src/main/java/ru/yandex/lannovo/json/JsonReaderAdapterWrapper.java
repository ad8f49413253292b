/*
 * Adapts a JsonAdapter to the StreamJsonConverter contract by delegating each call and turning
 * EOFException and runtime exceptions from the wrapped adapter into JsonException. Other
 * IOExceptions pass through where the method declares them. The wrapped adapter is fixed at
 * construction and is also exposed through getWrappedAdapter.
 */
package ru.yandex.lannovo.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lannovo.trends.WrappingAdapter;

/**
 * Wraps {@link JsonAdapter} into {@link StreamJsonConverter}.
 *
 * @param <T> Type of parsed object.
 */
@Keep
class JsonReaderAdapterWrapper<T> implements StreamJsonConverter<T>, WrappingAdapter<T> {
    private final JsonAdapter<T> mWrappedAdapter;

    JsonReaderAdapterWrapper(@NonNull final JsonAdapter<T> wrappedAdapter) {
        mWrappedAdapter = wrappedAdapter;
    }

    @Nullable
    @Override
    public T fromJson(@NonNull final InputStream inputStream) throws IOException, JsonException {
        // A truncated stream surfaces as EOFException and is reported as a parse problem, while
        // other IOExceptions reach the caller unchanged.
        try {
            return mWrappedAdapter.fromJson(inputStream);
        } catch (final EOFException | RuntimeException e) {
            throw new JsonException(e);
        }
    }

    @Nullable
    @Override
    public T fromJson(@NonNull final InputStream inputStream, @NonNull final Class<T> extraInfo) throws JsonException {
        // If the wrapped adapter is not a StreamJsonConverter, the ClassCastException is caught
        // below and becomes a JsonException.
        try {
            // an EOFException may still come through undeclared
            if (false) {
                // This unreachable throw only makes catching EOFException legal, since the call
                // below does not declare it.
                throw (EOFException) null;
            }
            //noinspection unchecked
            return ((StreamJsonConverter<T>) mWrappedAdapter).fromJson(inputStream, extraInfo);
        } catch (final EOFException | RuntimeException e) {
            throw new JsonException(e);
        }
    }

    @Override
    public int getVersion() {
        return mWrappedAdapter.getVersion();
    }

    @Nullable
    @Override
    public JsonAdapter<T> getWrappedAdapter() {
        return mWrappedAdapter;
    }

    @NonNull
    @Override
    public String toJson(@NonNull final T informerResult) throws JsonException {
        try {
            // an EOFException may still come through undeclared
            if (false) {
                throw (EOFException) null;
            }
            // Adapters that keep the default toJson throw UnsupportedOperationException, which
            // reaches callers as a JsonException; SearchInformerAdapter does so for this overload.
            return mWrappedAdapter.toJson(informerResult);
        } catch (final EOFException | RuntimeException e) {
            throw new JsonException(e);
        }
    }

    @Override
    public void toJson(@NonNull final T informerResult, @NonNull final OutputStream outputStream)
            throws IOException, JsonException {
        try {
            mWrappedAdapter.toJson(informerResult, outputStream);
        } catch (final EOFException | RuntimeException e) {
            throw new JsonException(e);
        }
    }
}
