/*
 * Requests the server history for import, sending "lasttime" and, when needed, "force_history=1"
 * after the common and "now" parameters. The builder holds the last known time and a force flag
 * set through its setters. It parses replies with an adapter that carries the migration strategy,
 * and an empty reply maps to NOT_MODIFIED.
 */
package com.yandex.suggest.history.network;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.Request;
import com.yandex.suggest.AbstractSuggestResponse;
import com.yandex.suggest.CommonSuggestRequestParameters;

import java.util.HashMap;

public class ImportHistoryRequest extends BaseHistoryRequest<ImportHistoryResponse> {

    ImportHistoryRequest(Uri uri,
                         HashMap<String, String> additionalHeaders,
                         JsonAdapterFactory adapterFactory) {
        super(uri, additionalHeaders, adapterFactory);
    }

    @Override
    protected final AbstractSuggestResponse getEmptyResponse() {
        return ImportHistoryResponse.NOT_MODIFIED;
    }

    public static class RequestBuilder extends BaseHistoryRequest.RequestBuilder<ImportHistoryResponse> {
        /**
         * 0 until setLastTime; a value of zero or less makes the request fall back to now.
         */
        private long lastTime = 0;
        private boolean forceHistory = false;
        private final ImportHistoryJsonAdapterFactory adapterFactory;

        public RequestBuilder(CommonSuggestRequestParameters commonParameters,
                              int migrationStrategy) {
            super(commonParameters);
            this.adapterFactory = new ImportHistoryJsonAdapterFactory(migrationStrategy);
        }

        @Override
        protected final void appendQueryParameters(Uri.Builder uriBuilder) {
            super.appendQueryParameters(uriBuilder);
            // Same cached value that BaseHistoryRequest already put into "now".
            final long now = getNow();
            // useLastTime is true when there is no usable last time (0 or less) or it lies after
            // now. E.g. lastTime 0 sends force_history=1 and lasttime=now, while lastTime 500 with
            // now 1000 sends lasttime=500, with force only if setForceHistory was called.
            boolean useLastTime = lastTime <= 0 || now < lastTime;
            if (forceHistory || useLastTime) {
                uriBuilder.appendQueryParameter("force_history", "1");
            }
            uriBuilder.appendQueryParameter("lasttime", String.valueOf(useLastTime ? now : lastTime));
        }

        @Override
        protected final Request createRequest(Uri uri, HashMap additionalHeaders) {
            return new ImportHistoryRequest(
                    uri, additionalHeaders, adapterFactory);
        }

        @Override
        protected final Uri getBaseUri() {
            return HistoryUris.INSTANCE.importHistoryUri;
        }

        public final void setForceHistory() {
            this.forceHistory = true;
        }

        public final void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }
    }
}
