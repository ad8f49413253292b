/*
 * Drives an optional one-time warm-up and hands out suggest sources and per-user history managers.
 * doWarmUpAsync schedules doWarmUpSync on an interruptible executor, and interruptAsyncWarmUp can
 * cancel it; both share warmUpState and are guarded by lock. The warm-up builds a throwaway source
 * with the same createSuggestsSource path that getSuggestsSource uses, choosing the source builder
 * from the vertical config provider. History managers are cached per UserIdentity in a map guarded
 * by its own monitor.
 */
package com.yandex.suggest;

import com.yandex.searchlib.reactive.InterruptExecutor;
import com.yandex.searchlib.reactive.Observable;
import com.yandex.searchlib.reactive.Subscriber;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.helpers.LooperProvider;
import com.yandex.suggest.helpers.RandomGenerator;
import com.yandex.suggest.helpers.UserIdentityComparator;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManagerImpl;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import java.util.TreeMap;
import java.util.concurrent.Callable;

final class SuggestProviderImpl implements SuggestProviderInternal {
    private final Parameters parameters;
    private final InterruptExecutor interruptExecutor;
    private final Object lock = new Object();
    // 1 - idle, 2 - async warm-up scheduled, 3 - warming up, 4 - warmed up, 5 - interrupted
    private volatile int warmUpState;
    /**
     * Ordered by UserIdentityComparator, so identities the comparator treats as equal share one
     * manager. Access is synchronized on this map, not on lock.
     */
    private final TreeMap<UserIdentity, HistoryManager> historyManagers;

    SuggestProviderImpl(Parameters parameters) {
        this.parameters = parameters;
        this.warmUpState = 1;
        this.interruptExecutor = new InterruptExecutor(ExecutorProvider.getExecutor());
        this.historyManagers = new TreeMap<>(UserIdentityComparator.INSTANCE);
    }

    @Override
    public final int doWarmUpAsync() {
        int logLevel;
        synchronized (this.lock) {
            logLevel = Log.LOG_LEVEL;
            if (DebugFlags.isLoggingEnabled()) {
                Log.debug("[SSDK:SuggestProviderImpl]", "Profile: doWarmUpAsync " + this.warmUpState);
            }
            if (this.warmUpState == 1) {
                this.warmUpState = 2;

                Observable<Void> observable = new Observable<>(new Callable<Void>() {
                    @Override
                    public Void call() {
                        SuggestProviderImpl.this.doWarmUpSync();
                        return null;
                    }
                });
                // Running on interruptExecutor is what lets interruptAsyncWarmUp stop the
                // scheduled or running task.
                observable.subscribeExecutor = this.interruptExecutor;
                observable.subscribe(new Subscriber<Void>() {
                    @Override
                    public void onError(Exception e) {
                        int logLevel = Log.LOG_LEVEL;
                        if (DebugFlags.isLoggingEnabled()) {
                            Log.debug("[SSDK:SuggestProviderImpl]", "Profile: Error in warmUp " + SuggestProviderImpl.this.warmUpState);
                        }
                    }

                    @Override
                    public void onResult(Void aVoid) {
                        int logLevel = Log.LOG_LEVEL;
                        if (DebugFlags.isLoggingEnabled()) {
                            Log.debug("[SSDK:SuggestProviderImpl]", "Profile: Is warmedUp " + SuggestProviderImpl.this.warmUpState);
                        }
                    }
                });
            }
            return this.warmUpState;
        }
    }

    @Override
    public final void interruptAsyncWarmUp() {
        synchronized (this.lock) {
            int logLevel = Log.LOG_LEVEL;
            if (DebugFlags.isLoggingEnabled()) {
                Log.debug("[SSDK:SuggestProviderImpl]", "Profile: interruptAsyncWarmUp start. WarmUpState: " + this.warmUpState);
            }
            // Only a pending (2) or running (3) warm-up is interrupted. State 5 is set first, so
            // doWarmUpSync either skips the work or finishes without marking it as done.
            if (this.warmUpState == 2 || this.warmUpState == 3) {
                this.warmUpState = 5;
                boolean interrupted = this.interruptExecutor.interrupt();
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug("[SSDK:SuggestProviderImpl]", "Profile: interruptAsyncWarmUp status " + interrupted + ". WarmUpState: " + this.warmUpState);
                }
            }
        }
    }

    /**
     * Can also be called directly. Real work happens only from state 1 or 2, so a second call or a
     * call after interruption does nothing.
     */
    public final void doWarmUpSync() {
        SuggestsSource suggestsSource;
        boolean shouldWarmUp;
        int logLevel;
        synchronized (this.lock) {
            logLevel = Log.LOG_LEVEL;
            if (DebugFlags.isLoggingEnabled()) {
                Log.debug("[SSDK:SuggestProviderImpl]", "Profile: doWarmUpSync " + this.warmUpState);
            }
            if (this.warmUpState == 1 || this.warmUpState == 2) {
                shouldWarmUp = true;
            } else {
                shouldWarmUp = false;
            }
            if (shouldWarmUp) {
                this.warmUpState = 3;
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug("[SSDK:SuggestProviderImpl]", "Profile: do real WarmUp " + this.warmUpState);
                }
                new LooperProvider();
                LooperProvider.getLooper();

                UserIdentity.Builder builder = new UserIdentity.Builder();
                builder.setUuid(this.parameters.appIdsProvider.getUuid());
                builder.setDeviceId(this.parameters.appIdsProvider.getDeviceId());
                // The source is built under the lock, but the request below runs outside it, so
                // interruptAsyncWarmUp can take the lock while the request is in progress.
                suggestsSource = createSuggestsSource(builder.build(), "warmUpSession", true);
            } else {
                suggestsSource = null;
            }
        }
        if (suggestsSource != null) {
            try {
                // Interruption and any other exception are only logged, and the state update below
                // still runs.
                suggestsSource.requestSuggests(0, "");

            } catch (InterruptedException e) {
                Log.warn("[SSDK:SuggestProviderImpl]", "Profile: WarmUp interrupt", e);
            } catch (Exception e2) {
                Log.error("[SSDK:SuggestProviderImpl]", "Profile: real WarmUp exception", e2);
            }
            synchronized (this.lock) {
                // Only a still-running warm-up becomes 4; an interrupted one keeps state 5.
                if (this.warmUpState == 3) {
                    this.warmUpState = 4;
                }
                if (DebugFlags.isLoggingEnabled()) {
                    Log.debug("[SSDK:SuggestProviderImpl]", "Profile: real WarmUp finished " + this.warmUpState);
                }
            }
        }
    }

    @Override
    public final SuggestsSource getSuggestsSource(UserIdentity userIdentity) {
        return createSuggestsSource(userIdentity, "appendSuggest", false);
    }

    @Override
    public final Parameters getParameters() {
        return this.parameters;
    }

    @Override
    public final HistoryManager getHistoryManager(UserIdentity uid) {
        // Double-checked lookup: the first read avoids holding the lock for the creation path, and
        // the second read inside the lock ensures each identity gets exactly one manager.
        HistoryManager mgr;
        synchronized (historyManagers) {
            mgr = this.historyManagers.get(uid);
        }
        if (mgr == null) {
            synchronized (historyManagers) {
                mgr = this.historyManagers.get(uid);
                if (mgr == null) {
                    HistoryManagerImpl impl = new HistoryManagerImpl(this, uid);
                    mgr = impl;
                    this.historyManagers.put(uid, impl);
                }
            }
        }
        return mgr;
    }

    public final SuggestsSource createSuggestsSource(UserIdentity uid, String str, boolean isWarmup) {
        // The session id is the prefix, the user's uuid, "_" and a generated value, e.g.
        // "appendSuggest" + "u1" + "_" + "42" gives "appendSuggestu1_42". The cast requires the id
        // generator to be a RandomGenerator.
        String sessionId = str + uid.uuid + "_" + ((RandomGenerator) this.parameters.idGenerator).generate();
        SuggestState state = new SuggestState();
        state.setSessionId(sessionId);
        state.setWarmUpSession(isWarmup);
        state.setTextSuggestsEnabled(true);
        state.setUserIdentity(uid);
        state.setWordSuggestsEnabled(true);
        state.setNavigationSuggestsEnabled(true);

        Parameters params = getParameters();

        // The source builder is looked up by the state's vertical, so the vertical config provider
        // must hold an entry for that name.
        return
                params
                .getVerticalConfigProvider()
                .getVerticalConfig(state.getVertical())
                .getSourceBuilder()
                .build(
                        this,
                        sessionId,
                        state,
                        new RequestStatManagerImpl(),
                        new FuturesManagerImpl()
                );
    }

}
