/*
 * Fetches suggests from a remote API and forwards add and delete of ONLINE-typed suggests to it.
 * requestSuggests opens a tracked request on the stat manager and closes it with the response's
 * stats, with the HTTP code on a bad response, or with 500 on any other failure. Add and delete
 * first check the enabled flag and then require the user identity to have an id.
 */
package com.yandex.suggest.composite;

import com.yandex.searchlib.network2.BadResponseCodeException;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.RequestStat;
import com.yandex.searchlib.reactive.InterruptExecutor;
import com.yandex.suggest.composite.async.AsyncSuggestSource;
import com.yandex.suggest.composite.online.OnlineRemoteApi;
import com.yandex.suggest.composite.online.SsdkOnlineRemoteApi;
import com.yandex.suggest.helpers.UserIdentityChecker;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;
import com.yandex.suggest.network.RequestStatManagerImpl;
import com.yandex.suggest.utils.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class OnlineSuggestsSource extends AsyncSuggestSource {

    private final OnlineRemoteApi remoteApi;
    private final RequestStatManager statManager;
    private final boolean userIdentified;
    private final boolean enabled;

    @Override
    protected final boolean isApplicable(IntentSuggest in) {
        // Through the inherited process, only suggests whose source type is ONLINE are deleted;
        // the others are ignored.
        return "ONLINE".equals(in.getSourceType());
    }

    OnlineSuggestsSource(SuggestState suggestState,
                         RequestStatManager statManager,
                         SsdkOnlineRemoteApi remoteApi,
                         ExecutorService executor) {
        // The identity is checked once at construction, so later changes to the state's identity
        // are not seen by this source.
        this.userIdentified = UserIdentityChecker.hasId(suggestState.getUserIdentity());
        this.enabled = false;

        this.statManager = statManager;
        this.remoteApi = remoteApi;
        new InterruptExecutor(executor);
    }

    @Override
    public final void add(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        // When disabled, add returns without checking the user or contacting the remote API.
        if (!enabled) {
            return;
        }

        // An unidentified user gets an unchecked IllegalArgumentException, not one of the declared
        // source exceptions, so callers catching only those will not catch it.
        if (!userIdentified) {
            throw new IllegalArgumentException("Suggest cannot be deleted or added " +
                    "because user has no id");
        }

        try {
            Log.debug("[SSDK:OnlineSource]", "Suggest is added to history %s", in);
            remoteApi.addSuggest(in);
        } catch (IncorrectResponseException | BadResponseCodeException | IOException | InterruptedException e) {
            // With a single exception that is not a source exception, throwSourceErrors wraps it
            // in a SuggestsSourceException naming this source and the ADD operation.
            throwSourceErrors("ADD", e);
        }
    }

    @Override
    public final void delete(IntentSuggest in)
            throws IllegalSuggestException, SuggestsSourceException {
        // The same gating as add applies: disabled means return quietly, and no user id means
        // IllegalArgumentException.
        if (!enabled) {
            return;
        }

        if (!userIdentified) {
            throw new IllegalArgumentException("Suggest cannot be deleted or added " +
                    "because user has no id");
        }

        try {
            Log.debug("[SSDK:OnlineSource]", "Suggest is deleted from history %s", in);
            remoteApi.deleteSuggest(in);
        } catch (IncorrectResponseException | BadResponseCodeException | IOException | InterruptedException e) {
            throwSourceErrors("DELETE", e);
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final SuggestsSourceResult requestSuggests(int position, String query)
            throws SuggestsSourceException, InterruptedException {
        // The cast requires statManager to be a RequestStatManagerImpl; any other implementation
        // fails here with ClassCastException.
        final RequestStatManagerImpl statManagerImpl = (RequestStatManagerImpl) statManager;
        // The track id is passed to finishRequest on the success path and in every catch, so a
        // failed request is still closed in the stats.
        final int trackId = statManagerImpl.startRequest();

        try {
            final OnlineRemoteApi.SuggestsResult result = remoteApi.getSuggests(position, query);
            statManagerImpl.finishRequest(trackId, result.getRequestStat());
            return result.getResult();
        } catch (BadResponseCodeException e) {
            // A bad response is recorded with its own code, so a 404 is stored as 404 rather than
            // 500.
            statManagerImpl.finishRequest(trackId, new RequestStat(e.responseCode));
            throw new SuggestsSourceException("ONLINE", "GET", e);
        } catch (InterruptedException e) {
            // Interruption is recorded as 500 and rethrown unwrapped, so the caller still sees an
            // InterruptedException.
            statManagerImpl.finishRequest(trackId, new RequestStat(500));
            throw e;
        } catch (Exception e) {
            // Any other failure is recorded as 500 and wrapped as an ONLINE GET source error.
            statManagerImpl.finishRequest(trackId, new RequestStat(500));
            throw new SuggestsSourceException("ONLINE", "GET", e);
        }
    }

    @Override
    public final String getName() {
        return "ONLINE";
    }
}
