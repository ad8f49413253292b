/*
 * Request that deletes one query from the server-side history. Its builder takes the text from the
 * given IntentSuggest, sends it as "text_to_delete" after the common parameters, and targets
 * deleteHistoryUri. An empty reply maps to the shared NoResponse instance.
 */
package com.yandex.suggest.history.network;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.Request;
import com.yandex.suggest.AbstractSuggestResponse;
import com.yandex.suggest.BaseSuggestRequest;
import com.yandex.suggest.NoResponse;
import com.yandex.suggest.SuggestRequestParameters;
import com.yandex.suggest.model.IntentSuggest;

import java.util.HashMap;

public class DeleteHistoryRequest extends BaseSuggestRequest {

    DeleteHistoryRequest(Uri uri,
                         HashMap<String, String> additionalHeaders,
                         JsonAdapterFactory adapterFactory) {
        super(uri, additionalHeaders, adapterFactory);
    }

    @Override
    protected final AbstractSuggestResponse getEmptyResponse() {
        return NoResponse.INSTANCE;
    }

    public static class RequestBuilder extends BaseSuggestRequest.BaseRequestBuilder<NoResponse> {

        /**
         * Source of the text to delete; also visible to subclass builders.
         */
        protected final IntentSuggest intentSuggest;

        public RequestBuilder(SuggestRequestParameters params,
                              IntentSuggest intentSuggest) {
            super(params);
            this.intentSuggest = intentSuggest;
        }

        @Override
        protected final void appendQueryParameters(Uri.Builder uriBuilder) {
            super.appendQueryParameters(uriBuilder);
            // The value is getText() as returned; no trimming or lower-casing happens here.
            uriBuilder.appendQueryParameter("text_to_delete", intentSuggest.getText());
        }

        @Override
        protected final Request createRequest(Uri uri,
                                              HashMap additionalHeaders) {
            return new DeleteHistoryRequest(uri, additionalHeaders, NoResponse.ADAPTER_FACTORY);
        }

        @Override
        protected final Uri getBaseUri() {
            return HistoryUris.INSTANCE.deleteHistoryUri;
        }
    }
}
