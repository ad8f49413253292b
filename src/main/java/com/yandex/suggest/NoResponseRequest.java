/*
 * Sends a GET whose body is never parsed. Both an empty body and a non-empty one yield
 * NoResponse.INSTANCE. Its builder uses the given URI as the base and appends the common
 * parameters.
 */
package com.yandex.suggest;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.Request;

import java.util.HashMap;

/**
 * A GET whose answer is not read (the session statistics).
 */
public class NoResponseRequest extends BaseSuggestRequest<NoResponse> {

    NoResponseRequest(@NonNull final Uri uri, @NonNull final HashMap<String, String> headers) {
        super(uri, headers, NoResponse.ADAPTER_FACTORY);
    }

    @Override
    protected AbstractSuggestResponse getEmptyResponse() {
        // Matches what the adapter returns, so both parser paths give the same object.
        return NoResponse.INSTANCE;
    }

    public static class RequestBuilder extends BaseRequestBuilder<NoResponse> {
        @NonNull
        private final Uri uri;

        public RequestBuilder(@NonNull final CommonSuggestRequestParameters parameters,
                              @NonNull final Uri uri) {
            super(parameters);
            // The URI is kept apart from the parameters. build() appends the query to it before
            // createRequest.
            this.uri = uri;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Request createRequest(@NonNull final Uri uri, @NonNull final HashMap headers) {
            // The raw header map from build() is passed straight to the constructor.
            return new NoResponseRequest(uri, headers);
        }

        @Override
        protected Uri getBaseUri() {
            return uri;
        }
    }
}
