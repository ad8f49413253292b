/*
 * Talks to the suggest server over HTTP for one session. getSuggests sends a GET with the query,
 * the cursor position and the common user parameters. It parses the JSON answer through the
 * configured adapter and times the call, and toContainer folds the parsed response into at most
 * two groups. addSuggest and deleteSuggest send history requests built from the same common
 * parameters. All calls share one executor created at construction and block the calling thread.
 */
package com.yandex.suggest.composite.online;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.BadResponseCodeException;
import com.yandex.searchlib.network2.BaseRequest;
import com.yandex.searchlib.network2.HttpRequestExecutor;
import com.yandex.searchlib.network2.HttpRequestExecutorFactory;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.Parser;
import com.yandex.searchlib.network2.RequestStat;
import com.yandex.suggest.CommonSuggestRequestParameters;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestResponse;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.helpers.TimeHelper;
import com.yandex.suggest.helpers.UnixtimeSparseArray;
import com.yandex.suggest.history.network.DeleteHistoryRequest;
import com.yandex.suggest.history.network.ExportHistoryChangesRequest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestState;

import ru.yandex.lannovo.json.JsonException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The suggest server over HTTP: GET suggestUri?part=&lt;query&gt;&amp;pos=&lt;cursor&gt; with the
 * user's ids; the answer becomes a container with the words group first and then the rest
 * (sites, facts, carousels, rich rows, queries) in the server's order.
 */
public class SsdkOnlineRemoteApi implements OnlineRemoteApi {

    /**
     * The name of the container that toContainer builds.
     */
    static final String SOURCE_NAME = "ONLINE";

    @NonNull
    private final SuggestProviderInternal.Parameters parameters;
    @NonNull
    private final SuggestState suggestState;
    @NonNull
    private final HttpRequestExecutor executor;

    SsdkOnlineRemoteApi(@NonNull final SuggestProviderInternal.Parameters parameters,
                        @NonNull final SuggestState suggestState) {
        this.parameters = parameters;
        this.suggestState = suggestState;
        // The configured factory must be an HttpRequestExecutorFactory; any other type throws
        // ClassCastException here.
        this.executor = ((HttpRequestExecutorFactory) parameters.requestExecutorFactory).createExecutor();
    }

    @NonNull
    private CommonSuggestRequestParameters commonParameters() {
        // Rebuilt on every call, so the session id and user identity are read from the state at
        // request time, not fixed at construction.
        return new CommonSuggestRequestParameters.Builder(parameters, suggestState.getSessionId())
                .setUserIdentity(suggestState.getUserIdentity())
                .build();
    }

    @NonNull
    @Override
    public SuggestsResult getSuggests(final int position, @NonNull final String query)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        // The query goes as part and the cursor offset as pos. For example, the query "wea" at
        // position 3 adds part=wea and pos=3 to the configured suggest URI.
        final Uri.Builder uriBuilder = parameters.suggestUri.buildUpon()
                .appendQueryParameter("part", query)
                .appendQueryParameter("pos", String.valueOf(position));
        commonParameters().appendQueryParameters(uriBuilder);
        final Uri uri = uriBuilder.build();
        // The elapsed-realtime clock is monotonic, so changes to the device clock do not skew the
        // measured duration.
        final long start = SystemClock.elapsedRealtime();
        final SuggestResponse response = executor.execute(new BaseRequest<SuggestResponse>() {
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
            @Override
            public Parser<SuggestResponse> getParser() {
                return inputStream -> {
                    try {
                        // Any JSON or runtime failure while parsing is rethrown as
                        // IncorrectResponseException, so callers deal with only one parse-error
                        // type.
                        return parameters.jsonAdapterFactory.get().fromJson(inputStream);
                    } catch (JsonException | RuntimeException e) {
                        throw new IncorrectResponseException(e);
                    }
                };
            }
        });
        // The status is recorded as 200 because this line is reached only when execute returned a
        // response. The two times span the whole execute call.
        final RequestStat stat = new RequestStat(200, start, SystemClock.elapsedRealtime());
        return new SuggestsResult(new SuggestsSourceResult(toContainer(response), null), stat);
    }

    @NonNull
    static SuggestsContainer toContainer(@NonNull final SuggestResponse response) {
        // The words form the first group. Every other kind is merged into one second group, in the
        // order navigations, turbo apps, facts, carousels, divs, texts.
        final SuggestsContainer.Builder builder = new SuggestsContainer.Builder(SOURCE_NAME);
        addGroup(builder, response.getWords());
        final List<BaseSuggest> rest = new ArrayList<>();
        rest.addAll(response.getNavigations());
        rest.addAll(response.getTurboApps());
        rest.addAll(response.getFacts());
        rest.addAll(response.getCarousels());
        rest.addAll(response.getDivs());
        rest.addAll(response.getTexts());
        addGroup(builder, rest);
        return builder.build();
    }

    private static void addGroup(@NonNull final SuggestsContainer.Builder builder,
                                 @NonNull final List<? extends BaseSuggest> suggests) {
        // Empty lists add no group, so the container has zero, one or two groups. For example, a
        // response with only texts yields a single group.
        if (suggests.isEmpty()) {
            return;
        }
        final SuggestsContainer.Group.GroupBuilder group = builder.startGroup();
        for (final BaseSuggest suggest : suggests) {
            group.addSuggest(suggest);
        }
        group.end();
    }

    @Override
    public void addSuggest(@NonNull final IntentSuggest suggest)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        final UnixtimeSparseArray<String> toAdd = new UnixtimeSparseArray<>();
        // The history export gets one addition keyed by the current time and an empty set of
        // deletions.
        toAdd.put(TimeHelper.now(), suggest.getText());
        executor.execute(new ExportHistoryChangesRequest.RequestBuilder(commonParameters(), toAdd,
                new UnixtimeSparseArray<String>()).build());
    }

    @Override
    public void deleteSuggest(@NonNull final IntentSuggest suggest)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        // Sends the whole suggest to the delete-history request with the current common
        // parameters.
        executor.execute(new DeleteHistoryRequest.RequestBuilder(commonParameters(), suggest).build());
    }
}
