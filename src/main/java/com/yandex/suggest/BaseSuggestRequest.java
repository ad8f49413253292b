/*
 * Sends a GET to a fixed URI and parses the answer body. An empty body becomes the subclass's
 * empty response. Any other body goes through the JSON adapter from the factory. The nested
 * builder forms the URI from the subclass's base address plus the query parameters. It then hands
 * that URI, with a fresh empty header map, to the subclass's createRequest.
 */
package com.yandex.suggest;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.BaseRequest;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.Parser;
import com.yandex.searchlib.network2.Request;

import ru.yandex.lannovo.json.JsonException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A GET to the suggest server whose JSON answer is read by the given adapter; an empty body is
 * the request's empty response.
 */
public abstract class BaseSuggestRequest<T extends AbstractSuggestResponse> extends BaseRequest<T> {

    @NonNull
    private final Uri uri;
    @NonNull
    private final HashMap<String, String> additionalHeaders;
    @NonNull
    private final JsonAdapterFactory<T> adapterFactory;

    protected BaseSuggestRequest(@NonNull final Uri uri,
                                 @Nullable final HashMap<String, String> additionalHeaders,
                                 @NonNull final JsonAdapterFactory<T> adapterFactory) {
        this.uri = uri;
        // A null header map becomes an empty one, so getAdditionalHeaders never returns null.
        this.additionalHeaders = additionalHeaders != null ? additionalHeaders : new HashMap<>();
        this.adapterFactory = adapterFactory;
    }

    /**
     * Must return an instance of T. The parser casts it unchecked, so any other type fails only
     * where the caller uses the result.
     */
    protected abstract AbstractSuggestResponse getEmptyResponse();

    @NonNull
    @Override
    public Uri getUrl() {
        return uri;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @NonNull
    public HashMap<String, String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Parser<T> getParser() {
        return inputStream -> {
            // The buffered wrapper supports mark and reset. This lets the parser peek one byte
            // without losing it.
            final InputStream in = new BufferedInputStream(inputStream);
            in.mark(1);
            // A read below zero means end of stream at once, that is, an empty body.
            if (in.read() < 0) {
                return (T) getEmptyResponse();
            }
            // Rewinds to the mark so the adapter also sees the first JSON byte.
            in.reset();
            try {
                // The factory is asked for an adapter on every parse.
                return adapterFactory.get().fromJson(in);
            } catch (JsonException | RuntimeException e) {
                throw new IncorrectResponseException(e);
            }
        };
    }

    /**
     * Builds a request: the base address of the request kind, the common parameters and the
     * kind's own ones.
     */
    public abstract static class BaseRequestBuilder<T extends AbstractSuggestResponse> {

        @NonNull
        private final SuggestRequestParameters parameters;

        protected BaseRequestBuilder(@NonNull final SuggestRequestParameters parameters) {
            this.parameters = parameters;
        }

        /**
         * Protected and overridable: a request kind can add its own parameters here, after calling
         * this for the common ones.
         */
        protected void appendQueryParameters(@NonNull final Uri.Builder uriBuilder) {
            parameters.appendQueryParameters(uriBuilder);
        }

        protected abstract Request createRequest(@NonNull Uri uri,
                                                 @NonNull HashMap additionalHeaders);

        protected abstract Uri getBaseUri();

        @NonNull
        @SuppressWarnings("unchecked")
        public Request<T> build() {
            // Order: the base address first, then the parameters appended to it, then the request
            // built from the finished URI.
            final Uri.Builder uriBuilder = getBaseUri().buildUpon();
            appendQueryParameters(uriBuilder);
            return createRequest(uriBuilder.build(), new HashMap<String, String>());
        }
    }
}
