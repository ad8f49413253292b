/*
 * Drives one current suggests source for a listener. updateSource builds that source from the
 * vertical's config. fetchSuggests, addSuggest and deleteSuggest then run their work off the
 * caller's thread and deliver the outcome on the observe scheduler. Fetches and blue-link checks
 * run on an interruptible executor, and their subscriptions share one composite, so setListener
 * and shutdown can unsubscribe them, cancel futures and interrupt them. Additions and deletions
 * run on the plain executor service and sit in a separate composite that neither method clears.
 * Every operation returns early until updateSource has set a source, and shutdown clears it again.
 */
package com.yandex.suggest.composite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.searchlib.reactive.CompositeSubscription;
import com.yandex.searchlib.reactive.InterruptExecutor;
import com.yandex.searchlib.reactive.Observable;
import com.yandex.searchlib.reactive.Observables;
import com.yandex.searchlib.reactive.SimpleSubscription;
import com.yandex.searchlib.reactive.Subscriber;
import com.yandex.searchlib.reactive.SuggestsErrorSubscriber;
import com.yandex.suggest.DefaultSuggestProvider;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;
import com.yandex.suggest.network.RequestStatManagerImpl;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.vertical.VerticalConfigProvider;

import debug.DebugFlags;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import jallarel.RunnableCallable;
import suggesttasks.FetchSuggestsTask;
import app.suggest.SuggestSourceTask;

/**
 * Default implementation for managing suggests source.
 */
class SyncSuggestsSourceInteractor implements SuggestsSourceInteractor {

    /**
     * Set by updateSource and cleared by shutdown. Each operation copies it to a local first, and
     * its background task keeps that copy even if the field changes later.
     */
    @Nullable
    SuggestsSource source;

    /**
     * Read when a result arrives, not when the work is subscribed, so outcomes go to whichever
     * listener is current and are dropped while it is null.
     */
    @Nullable
    SuggestsSourceListener listener;

    @NonNull
    private final SuggestProviderInternal provider;

    @NonNull
    private final DefaultSuggestProvider defaultSuggestProvider;

    @NonNull
    private final RequestStatManager statManager;

    /**
     * Runs additions and deletions, which do not go through interruptExecutor.
     */
    @NonNull
    private final ExecutorService executorService;

    @NonNull
    private final Executor executor;

    /**
     * Runs fetches and blue-link checks, so that interrupt() in setListener and shutdown can stop
     * them.
     */
    @NonNull
    private final InterruptExecutor interruptExecutor;

    @NonNull
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Holds add and delete subscriptions apart from fetches, so changing the listener leaves
     * pending modifications running.
     */
    @NonNull
    private final CompositeSubscription modificationSubscriptions = new CompositeSubscription();

    /**
     * Passed to every source that updateSource builds. setListener and shutdown call cancelAll on
     * it.
     */
    @NonNull
    private final FuturesManagerImpl futuresManager;

    @NonNull
    private final VerticalConfigProvider verticalConfigProvider;

    /*package*/ SyncSuggestsSourceInteractor(@NonNull SuggestProvider provider, @NonNull RequestStatManagerImpl statManager) {
        // Any SuggestProvider that does not implement SuggestProviderInternal fails here with
        // ClassCastException.
        this.provider = (SuggestProviderInternal) provider;
        this.statManager = statManager;
        final SuggestProviderInternal.Parameters parameters = this.provider.getParameters();
        this.verticalConfigProvider = parameters.getVerticalConfigProvider();
        this.defaultSuggestProvider = parameters.defaultSuggestProvider;
        this.futuresManager = new FuturesManagerImpl();
        executorService = parameters.executorProvider.getExecutorService();
        executor = Observable.ObserveScheduler.INSTANCE;
        ExecutorService interruptService = parameters.executorProvider.createInterruptService();
        interruptExecutor = new InterruptExecutor(interruptService);
    }

    // The default suggest provider has no blue link for any suggest.
    public static void logNullBlueLink(SyncSuggestsSourceInteractor interactor) {
        Log.info("[SSDK:SimpleDSP]", "BlueLink is null for all suggests");
    }

    @Override
    public final void deleteSuggest(@NonNull final IntentSuggest suggest) {
        // The source is read once, so the null check and the background task see the same source.
        final SuggestsSource currentSource = source;
        // The message is formatted only in debug builds. It is logged even when there is no
        // source.
        if (DebugFlags.isDebug()) {
            final String msg = String.format("Delete suggest %s from source %s", suggest, currentSource);
            Log.info("[SSDK:SyncSSInteractor]", msg);
        }
        // Without a source from updateSource, the request is dropped silently.
        if (currentSource == null) {
            return;
        }

        // The source's process method runs on executorService once the observable is subscribed,
        // not on the caller's thread.
        final Observables.UnsafeRunnable runnable = () -> currentSource.process(suggest);
        final Observable<Void> action = new Observable<>(new RunnableCallable(runnable));
        action.subscribeExecutor = executorService;
        action.observeExecutor = executor;
        final SimpleSubscription subscriptionDelete = action.subscribe(new SuggestsErrorSubscriber<Void>() {

            @Override
            public void onResult(@NonNull final Void voidResult) {
                Log.info("[SSDK:SyncSSInteractor]", "Suggest deleted from source ");
            }

            @Override
            public void onError(@NonNull final Exception exception) {
                // After the base handler, the error is only logged and never reaches the listener.
                super.onError(exception);
                Log.debug("[SSDK:SyncSSInteractor]", "Suggest deletion error ", exception);
            }
        });

        modificationSubscriptions.subscriptionList.add(subscriptionDelete);
    }

    @Override
    public final void addSuggest(@NonNull final FullSuggest suggest) {
        final SuggestsSource currentSource = source;
        if (DebugFlags.isDebug()) {
            final String msg = String.format("Add suggest %s to source %s", suggest, currentSource);
            Log.info("[SSDK:SyncSSInteractor]", msg);
        }
        if (currentSource == null) {
            return;
        }
        // Wraps the source and the suggest as a runnable that follows the same executor pattern as
        // deletion.
        final SuggestSourceTask task = new SuggestSourceTask(currentSource, suggest);
        final Observable<Void> action = new Observable<>(new RunnableCallable(task));
        action.subscribeExecutor = executorService;
        action.observeExecutor = executor;

        final SimpleSubscription subscriptionAdd = action.subscribe(new SuggestsErrorSubscriber<Void>() {

            @Override
            public void onResult(@NonNull final Void r) {
                Log.info("[SSDK:SyncSSInteractor]", "Suggest added to source");
            }

            @Override
            public void onError(@NonNull final Exception exception) {
                super.onError(exception);
                Log.debug("[SSDK:SyncSSInteractor]", "Suggest add error", exception);
                // An interruption gets an extra info log. Like other add errors, it is not passed
                // to the listener.
                if (exception instanceof InterruptedException) {
                    Log.info("[SSDK:SyncSSInteractor]", "Interrupted");
                }
            }
        });

        modificationSubscriptions.subscriptionList.add(subscriptionAdd);
    }

    @Override
    public final void fetchSuggests(final int count, @NonNull final String filter) {
        final SuggestsSource currentSource = source;
        if (currentSource == null) {
            return;
        }

        // The default suggest is computed and delivered on the caller's thread, before the
        // asynchronous fetch starts.
        final FullSuggest defaultSuggest = defaultSuggestProvider.getDefaultSuggest(filter);
        if (listener != null) {
            listener.onDefaultSuggest(defaultSuggest);
        }

        final FetchSuggestsTask task = new FetchSuggestsTask(currentSource, filter, count);
        final Observable<SuggestsSourceResult> observable = new Observable<>(task);
        // The interruptible executor lets a later setListener or shutdown stop a request that is
        // still in flight.
        observable.subscribeExecutor = interruptExecutor;
        observable.observeExecutor = executor;

        final SimpleSubscription subscription = observable.subscribe(new SuggestsErrorSubscriber<SuggestsSourceResult>() {
            @Override
            public void onResult(@NonNull final SuggestsSourceResult suggestsSourceResult) {
                // onRequestStarted, onResultReady and onAllResultsObtained fire back to back, only
                // after the result has arrived. With a null listener, the result is dropped and no
                // blue-link check is scheduled.
                if (listener != null) {
                    final SuggestsContainer container = suggestsSourceResult.getContainer();
                    listener.onRequestStarted();
                    listener.onResultReady(suggestsSourceResult);
                    listener.onAllResultsObtained();

                    scheduleBlueLinkCheck(container, filter, count);
                }
            }

            @Override
            public void onError(@NonNull final Exception exception) {
                super.onError(exception);
                // An interruption is logged and not reported to the listener.
                if (exception instanceof InterruptedException) {
                    Log.info("[SSDK:SyncSSInteractor]", "Interrupted");
                    return;
                }
                if (listener != null) {
                    // Other failures are wrapped in a SuggestsSourceException with an empty first
                    // argument and "GET" before they reach the listener.
                    listener.onError(new SuggestsSourceException("", "GET", exception));
                }
            }
        });
        subscriptions.subscriptionList.add(subscription);
    }

    /**
     * Runs a BlueLinkCheckTask on the interruptible executor. A result and an error both end in a
     * single onBlueLinkSuggest call, with null on error, as long as a listener is set and the
     * subscription is still live.
     */
    private void scheduleBlueLinkCheck(@NonNull final SuggestsContainer suggestsResult, @NonNull final String filter, final int count) {
        final BlueLinkCheckTask task = new BlueLinkCheckTask(this, suggestsResult, filter, count);
        final Observable<NavigationSuggest> blueLinkObservable = new Observable<>(task);
        blueLinkObservable.subscribeExecutor = interruptExecutor;
        blueLinkObservable.observeExecutor = executor;
        final SimpleSubscription simpleSubscription = blueLinkObservable.subscribe(new Subscriber<NavigationSuggest>() {
            @Override
            public void onResult(@Nullable final NavigationSuggest navigationSuggest) {
                if (listener != null) {
                    listener.onBlueLinkSuggest(navigationSuggest);
                }
            }

            @Override
            public void onError(@NonNull final Exception exception) {
                if (listener != null) {
                    listener.onBlueLinkSuggest(null);
                }
            }
        });

        subscriptions.subscriptionList.add(simpleSubscription);
    }

    @Override
    public final void setListener(@Nullable final SuggestsSourceListener listener) {
        this.listener = listener;
        // Switching the listener unsubscribes, cancels futures and interrupts every pending fetch
        // and blue-link check. Pending additions and deletions keep running.
        subscriptions.unsubscribe();
        futuresManager.cancelAll();
        interruptExecutor.interrupt();
    }

    @Override
    public final void shutdown() {
        subscriptions.unsubscribe();
        futuresManager.cancelAll();
        interruptExecutor.interrupt();
        // The source is released once and then cleared. A second shutdown skips the release, and
        // later fetches, adds and deletes return early.
        if (source != null) {
            source.release();
            source = null;
        }
    }

    @Override
    public final void updateSource(@NonNull final String filter, @NonNull final SuggestState suggestState) {
        final String vertical = suggestState.getVertical();
        // The builder comes from the vertical config for suggestState's vertical. It receives the
        // interactor's statistics manager and futures manager.
        source = verticalConfigProvider.getVerticalConfig(vertical).getSourceBuilder().build(provider, filter, suggestState, statManager, futuresManager);
    }
}
