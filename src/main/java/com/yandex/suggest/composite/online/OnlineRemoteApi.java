/*
 * Declares the server calls that a session's online source needs: suggests for a query and cursor
 * position, and adding or deleting an entry of the user's server-side history. All three calls
 * block and may fail with I/O, HTTP status, parsing or interruption errors. The suggest call
 * returns its parsed result paired with the request statistics.
 */
package com.yandex.suggest.composite.online;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.BadResponseCodeException;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.RequestStat;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.model.IntentSuggest;

import java.io.IOException;

/**
 * The suggest server: suggests for a query, and the user's history kept there.
 */
public interface OnlineRemoteApi {

    /**
     * position is the cursor offset within the query that is sent with it.
     */
    @NonNull
    SuggestsResult getSuggests(int position, @NonNull String query)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException;

    void addSuggest(@NonNull IntentSuggest suggest)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException;

    void deleteSuggest(@NonNull IntentSuggest suggest)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException;

    /** The suggests of one answer and the stat (code, times) of its request. */
    final class SuggestsResult {
        @NonNull
        private final SuggestsSourceResult result;
        @NonNull
        private final RequestStat requestStat;

        /**
         * Both parts are required, are kept as given and cannot be replaced afterwards.
         */
        public SuggestsResult(@NonNull final SuggestsSourceResult result,
                              @NonNull final RequestStat requestStat) {
            this.result = result;
            this.requestStat = requestStat;
        }

        @NonNull
        public SuggestsSourceResult getResult() {
            return result;
        }

        @NonNull
        public RequestStat getRequestStat() {
            return requestStat;
        }
    }
}
