/*
 * Base for requests to the history endpoints whose responses derive from BaseHistoryResponse. Its
 * builder appends a "now" query parameter after the common ones. It reads the clock once per
 * builder and reuses that value, and subclasses may raise it by overriding getNow.
 */
package com.yandex.suggest.history.network;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.suggest.BaseSuggestRequest;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.helpers.TimeHelper;

import java.util.HashMap;

abstract class BaseHistoryRequest<T extends BaseHistoryResponse> extends BaseSuggestRequest<T> {

    protected BaseHistoryRequest(Uri uri,
                                 HashMap<String, String> additionalHeaders,
                                 JsonAdapterFactory<T> adapterFactory) {
        super(uri, additionalHeaders, adapterFactory);
    }

    abstract static class RequestBuilder<T extends BaseHistoryResponse>
            extends BaseSuggestRequest.BaseRequestBuilder<T> {

        /**
         * 0 means not read yet; the first getNow fills it, so every later call on this builder
         * returns the same time.
         */
        private long cachedNow = 0;

        protected RequestBuilder(CommonSuggestRequestParameters params) {
            super(params);
        }

        @Override
        protected void appendQueryParameters(Uri.Builder uriBuilder) {
            super.appendQueryParameters(uriBuilder);
            uriBuilder.appendQueryParameter("now", String.valueOf(getNow()));
        }

        protected long getNow() {
            if (cachedNow == 0) {
                cachedNow = TimeHelper.now();
            }
            return cachedNow;
        }
    }
}
