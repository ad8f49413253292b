/*
 * Request that asks the server to delete the history up to a time, reusing DeleteHistoryRequest's
 * empty response. Its builder sends the current time as "now" and the capped limit as "time". It
 * reads the clock on each call instead of caching it, and it targets deleteAllHistoryUri.
 */
package com.yandex.suggest.history.network;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.Request;
import com.yandex.suggest.BaseSuggestRequest;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.NoResponse;
import com.yandex.suggest.helpers.TimeHelper;

import java.util.HashMap;

public class DeleteAllHistoryRequest extends DeleteHistoryRequest {

    DeleteAllHistoryRequest(Uri uri,
                            HashMap<String, String> additionalHeaders,
                            JsonAdapterFactory adapterFactory) {
        super(uri, additionalHeaders, adapterFactory);
    }

    public static class RequestBuilder extends BaseSuggestRequest.BaseRequestBuilder<NoResponse> {

        private final long timeToDelete;
        public RequestBuilder(CommonSuggestRequestParameters commonParameters,
                              long timeToDelete) {
            super(commonParameters);
            this.timeToDelete = timeToDelete;
        }

        @Override
        protected final void appendQueryParameters(Uri.Builder uriBuilder) {
            super.appendQueryParameters(uriBuilder);
            final long now = TimeHelper.now();
            // Caps the limit at the current time; e.g. timeToDelete 900 with now 800 sends
            // time=800, while 700 sends 700.
            long deleteTime = Math.min(timeToDelete, now);
            uriBuilder.appendQueryParameter("now", String.valueOf(now));
            uriBuilder.appendQueryParameter("time", String.valueOf(deleteTime));
        }

        @Override
        protected final Request createRequest(Uri uri,
                                              HashMap additionalHeaders) {
            // Parses the reply with the NoResponse adapter, so the reply carries no data.
            return new DeleteAllHistoryRequest(uri, additionalHeaders, NoResponse.ADAPTER_FACTORY);
        }

        @Override
        protected final Uri getBaseUri() {
            return HistoryUris.INSTANCE.deleteAllHistoryUri;
        }
    }
}
