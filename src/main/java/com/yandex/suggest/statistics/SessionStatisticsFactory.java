/*
 * Starts a SessionStatistics from a SuggestState, using its session id as the request id and the
 * path fixed at construction. A missing region id becomes 0, and a missing search context gives no
 * previous query.
 */
package com.yandex.suggest.statistics;

import com.yandex.suggest.SearchContext;
import com.yandex.suggest.UserIdentity;
import com.yandex.suggest.mvp.SuggestState;

public class SessionStatisticsFactory {

    private final String path;

    public SessionStatisticsFactory(String path) {
        this.path = path;
    }

    public final SessionStatistics create(SuggestState state) {
        final String reqId = state.getSessionId();
        final UserIdentity uuid = state.getUserIdentity();
        final Integer regionId = state.getRegionId();
        final int region = (regionId != null) ? regionId : 0;
        final SearchContext searchContext = state.getSearchContext();
        final String prevQuery = (searchContext != null) ? searchContext.getPrevQuery() : null;
        return new SessionStatistics(path, reqId, uuid, region, prevQuery);
    }
}
