/*
 * Assembles an OnlineSuggestsSource for a session. It fills in the session id on the suggest state
 * when none is set and creates the remote API from the provider and that state. It then takes an
 * executor from the provider's internal parameters and hands these to the source with the stat
 * manager. build delegates here and ignores the futures manager.
 */
package com.yandex.suggest.composite;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.composite.async.IAsyncSuggestsSourceBuilder;
import com.yandex.suggest.composite.online.SsdkOnlineRemoteApi;
import com.yandex.suggest.composite.online.SsdkOnlineRemoteApiFactory;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

import java.util.concurrent.ExecutorService;

public class OnlineSuggestsSourceBuilder implements IAsyncSuggestsSourceBuilder {

    /**
     * One factory per builder, reused for every source this builder creates.
     */
    private SsdkOnlineRemoteApiFactory remoteApiFactory = new SsdkOnlineRemoteApiFactory();

    public final OnlineSuggestsSource createOnlineSource(SuggestProvider suggestProvider,
                                                         String sessionId,
                                                         SuggestState suggestState,
                                                         RequestStatManager requestStatManager) {
        // An existing session id is kept; the passed one is used only when the state has none.
        // This happens before the remote API is created from the same state.
        if (suggestState.getSessionId() == null) {
            suggestState.setSessionId(sessionId);
        }

        final SsdkOnlineRemoteApi remoteApi =
                remoteApiFactory.create(suggestProvider, suggestState);
        // The cast requires suggestProvider to be a SuggestProviderInternal; any other
        // implementation throws ClassCastException here.
        final ExecutorProvider executorProvider =
                ((SuggestProviderInternal) suggestProvider).getParameters().executorProvider;
        final ExecutorService executor = executorProvider.getExecutor();

        final OnlineSuggestsSource source = new OnlineSuggestsSource(suggestState,
                requestStatManager, remoteApi, executor);
        return source;
    }

    @Override
    public final IAsyncSuggestsSource build(SuggestProvider suggestProvider,
                                                   String sessionId, SuggestState suggestState,
                                                   RequestStatManager requestStatManager,
                                                   FuturesManagerImpl futuresManager) {
        return createOnlineSource(suggestProvider, sessionId, suggestState, requestStatManager);
    }
}
