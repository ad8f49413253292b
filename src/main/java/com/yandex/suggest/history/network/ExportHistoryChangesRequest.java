/*
 * POSTs local history changes to the export endpoint as one JSON array. The builder takes added
 * and deleted queries keyed by time and rejects the case where both are empty. Each entry becomes
 * an object with "text" or "deleted-text" plus "time", with adds written first. Its "now"
 * parameter is raised to the newest time being sent, and an empty reply becomes
 * ExportHistoryResponse.EMPTY.
 */
package com.yandex.suggest.history.network;

import android.net.Uri;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.searchlib.network2.Request;
import com.yandex.suggest.AbstractSuggestResponse;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.RequestJSONBody;
import com.yandex.suggest.helpers.CollectionHelper;
import com.yandex.suggest.helpers.UnixtimeSparseArray;
import com.yandex.suggest.utils.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportHistoryChangesRequest extends BaseHistoryRequest<ExportHistoryResponse> {
    private static final String TAG = "[SSDK:ExportRequest]";

    /**
     * Serialized again on each getBody call.
     */
    private final RequestJSONBody body;

    ExportHistoryChangesRequest(Uri uri,
                                HashMap<String, String> additionalHeaders,
                                RequestJSONBody body,
                                JsonAdapterFactory jsonAdapterFactory) {
        super(uri, additionalHeaders, jsonAdapterFactory);
        this.body = body;
    }

    @Override
    protected final AbstractSuggestResponse getEmptyResponse() {
        return ExportHistoryResponse.EMPTY;
    }

    @Override
    public final String getMethod() {
        return "POST";
    }

    @Override
    public final String getContentType() {
        return "application/json";
    }

    @Override
    public final byte[] getBody() {
        // getBytes() without a charset uses the platform default encoding.
        return body.toString().getBytes();
    }

    public static class RequestBuilder extends BaseHistoryRequest.RequestBuilder<ExportHistoryResponse> {
        private final UnixtimeSparseArray<String> queriesToAdd;
        private final UnixtimeSparseArray<String> queriesToDelete;
        private final ExportHistoryJsonAdapterFactory adapterFactory;

        public RequestBuilder(CommonSuggestRequestParameters params,
                              UnixtimeSparseArray<String> queriesToAdd,
                              UnixtimeSparseArray<String> queriesToDelete) {
            super(params);
            // At least one collection must hold entries; e.g. no adds with one pending delete
            // passes, while two empty sets throw.
            if (CollectionHelper.isEmpty(queriesToAdd)
                    && CollectionHelper.isEmpty(queriesToDelete)) {
                throw new IllegalArgumentException(String.format(
                        "One collection must not be empty. queriesToAdd: %s queriesToDelete: %s",
                        queriesToAdd, queriesToDelete));
            }
            this.queriesToAdd = queriesToAdd;
            this.queriesToDelete = queriesToDelete;
            this.adapterFactory = new ExportHistoryJsonAdapterFactory();
        }

        @Override
        protected final long getNow() {
            // now must not be earlier than any of the sent times
            long now;
            // Starts from the cached clock value, then takes the largest key being sent; e.g. now
            // 1000, newest add 1005 and newest delete 990 give 1005.
            now = super.getNow();
            if (!CollectionHelper.isEmpty(queriesToAdd)) {
                now = Math.max(now, queriesToAdd.lastKey());
            }
            if (!CollectionHelper.isEmpty(queriesToDelete)) {
                now = Math.max(now, queriesToDelete.lastKey());
            }
            return now;
        }

        private static void addEntriesToJson(JSONArray json,
                                             UnixtimeSparseArray<String> entries,
                                             String fieldName) {
            // Empty input adds nothing; otherwise entries go in index order.
            if (!CollectionHelper.isEmpty(entries)) {
                final int count = entries.size();
                for (int i = 0; i < count; i++) {
                    try {
                        final JSONObject obj = new JSONObject();
                        obj.put(fieldName, entries.valueAt(i));
                        obj.put("time", entries.keyAt(i));
                        json.put(obj);
                    } catch (JSONException e) {
                        // A failing entry is logged and skipped, and the rest of the batch is
                        // still written.
                        Log.error(TAG, "json error", e);
                    }
                }
            }
        }

        @Override
        protected final Request createRequest(Uri uri, HashMap additionalHeaders) {
            // Adds go before deletes in one flat array; e.g. one add 'a' at 5 and one delete 'b'
            // at 7 give [{text: a, time: 5}, {deleted-text: b, time: 7}].
            JSONArray body = new JSONArray();

            addEntriesToJson(body, queriesToAdd, "text");
            addEntriesToJson(body, queriesToDelete, "deleted-text");

            return new ExportHistoryChangesRequest(
                    uri, additionalHeaders, new RequestJSONBody(body), adapterFactory);
        }

        @Override
        protected final Uri getBaseUri() {
            return HistoryUris.INSTANCE.exportHistoryUri;
        }
    }
}
