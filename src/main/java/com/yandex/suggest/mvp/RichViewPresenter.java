/*
 * Runs one suggest session between a view and a sources interactor. A typed query goes through
 * updateQuery, which starts a session if none is running, records it in session statistics and
 * asks the interactor to fetch suggests. Results come back through an inner listener, and
 * publishSuggests hands them to the event reporter, statistics, the show counter manager, the view
 * and the external listener. A non-null sessionId marks a running session, and the shared
 * SuggestState mirrors it. Configuration setters write to SuggestState and, while a session runs,
 * restart it through finishSession and startSession.
 */
package com.yandex.suggest.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.CompositeShowCounterManager;
import com.yandex.suggest.CompositeShowCounterManagerFactory;
import com.yandex.suggest.InflateExceptionLogger;
import com.yandex.suggest.SearchContext;
import com.yandex.suggest.SsdkInflateException;
import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestProviderInternal;
import com.yandex.suggest.SuggestUrlDecorator;
import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.ads.AdsConfiguration;
import com.yandex.suggest.analitics.ActionSuggestEvent;
import com.yandex.suggest.analitics.ChangeSuggestConfigurationEvent;
import com.yandex.suggest.analitics.ClickSuggestEvent;
import com.yandex.suggest.analitics.ControlActionEvent;
import com.yandex.suggest.analitics.DeleteSuggestEvent;
import com.yandex.suggest.analitics.FinishSessionEvent;
import com.yandex.suggest.analitics.InsertSuggestEvent;
import com.yandex.suggest.analitics.ShowSuggestsEvent;
import com.yandex.suggest.analitics.StartSessionEvent;
import com.yandex.suggest.analitics.SuggestEventReporter;
import com.yandex.suggest.composite.SuggestsSourceException;
import com.yandex.suggest.composite.SuggestsSourceInteractor;
import com.yandex.suggest.composite.SuggestsSourceListener;
import com.yandex.suggest.composite.SuggestsSourceResult;
import com.yandex.suggest.composite.SyncSuggestsSourceInteractorFactory;
import com.yandex.suggest.decorator.SuggestDecorator;
import com.yandex.suggest.div.DivConfiguration;
import com.yandex.suggest.enrichmentcontext.EnrichmentContextConfiguration;
import com.yandex.suggest.fact.FactConfiguration;
import com.yandex.suggest.helpers.RandomGenerator;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.DivSuggest;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.IntentSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.WordSuggest;
import com.yandex.suggest.mvp.omniurl.OmniUrlSuggestController;
import com.yandex.suggest.mvp.omniurl.OmniUrlSuggestControllerFactory;
import com.yandex.suggest.network.RequestFinishedStatEvent;
import com.yandex.suggest.network.RequestStatEvent;
import com.yandex.suggest.network.RequestStatManager;
import com.yandex.suggest.network.RequestStatManagerImpl;
import com.yandex.suggest.prefetch.PrefetchManager;
import com.yandex.suggest.richnav.RichNavsConfiguration;
import com.yandex.suggest.statistics.ClckSuggestSessionStatisticsSenderFactory;
import com.yandex.suggest.statistics.SessionStatistics;
import com.yandex.suggest.statistics.SessionStatisticsFactory;
import com.yandex.suggest.turbo.TurboAppConfiguration;
import com.yandex.suggest.utils.Log;
import com.yandex.suggest.utils.ObjectUtils;
import com.yandex.suggest.view.SuggestController;
import com.yandex.suggest.word.WordConfiguration;

import debug.DebugFlags;

import java.util.List;

/**
 * Presenter that also reports view inflation failures to the event reporter. The constructor must
 * finish before any other call, because it sets suggestState and showCounterManager, which several
 * methods use without null checks.
 */
public class RichViewPresenter extends MvpPresenter<RichMvpView> implements InflateExceptionLogger {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Builds a text suggest from the typed query when a session ends with no suggest selected, so
     * the typed text can still be added to history.
     */
    private static final SuggestFactoryImpl UNKNOWN_SUGGEST_FACTORY = new SuggestFactoryImpl("UNKNOWN");

    @NonNull
    private final SuggestsSourceInteractor sourceInteractor;
    @NonNull
    private final SuggestEventReporter eventReporter;
    @NonNull
    private final SuggestUrlDecorator urlDecorator;
    /**
     * Created anew in each startSession and set to null by finishSession, so every use is
     * null-checked.
     */
    private SessionStatistics sessionStatistics;
    private final SessionStatisticsFactory sessionStatisticsFactory;
    @NonNull
    private final SuggestProviderInternal providerInternal;
    @NonNull
    private final PrefetchManager prefetchManager;

    @NonNull
    private final RequestStatManagerImpl requestStatManager;
    /**
     * Bound to the current session's statistics; added in startSession and removed in
     * finishSession.
     */
    private RequestStatManager.RequestStatListener requestStatListener;
    @NonNull
    private final CompositeShowCounterManagerFactory showCounterManagerFactory;

    private boolean userInput;
    private String query;
    private int cursorPosition;
    /**
     * Non-null exactly while a session runs; isSessionStarted reads only this field.
     */
    @Nullable
    private String sessionId;
    /**
     * Rebuilt by updateAdsConfiguration, which the constructor reaches through applyState, so it
     * is set before finishSession or publishSuggests can use it.
     */
    private CompositeShowCounterManager showCounterManager;

    /**
     * Replaced as a whole by applyState; the interactor and statistics are given this object when
     * a session starts.
     */
    @NonNull
    private SuggestState suggestState;
    /**
     * Set together with selectedSuggest by a click action, read by finishSession for the finish
     * event and history, and cleared by finishSession and reset.
     */
    private SuggestPosition selectedPosition;
    private BaseSuggest selectedSuggest;

    @Nullable
    private OmniUrlSuggestController omniUrlController;
    @Nullable
    private SuggestController.SuggestListener suggestListener;

    /**
     * The provider must be a SuggestProviderInternal and its interactor factory a
     * SyncSuggestsSourceInteractorFactory, or the casts throw ClassCastException.
     */
    public RichViewPresenter(@NonNull final SuggestProvider provider,
                             @NonNull final SuggestState suggestState,
                             @NonNull final RichMvpView richView) {
        this.providerInternal = (SuggestProviderInternal) provider;

        this.eventReporter = providerInternal.getParameters().eventReporter;
        this.urlDecorator = providerInternal.getParameters().urlDecorator;
        this.sessionStatisticsFactory = providerInternal.getParameters().sessionStatisticsFactory;
        this.prefetchManager = providerInternal.getParameters().prefetchManager;
        this.showCounterManagerFactory = providerInternal.getParameters().showCounterManagerFactory;

        this.requestStatManager = new RequestStatManagerImpl();

        // The interactor is given requestStatManager so that per-request timings reach whatever
        // RequestStatListener the current session registers.
        this.sourceInteractor = ((SyncSuggestsSourceInteractorFactory)providerInternal.getParameters().suggestsSourceInteractorFactory).createInteractor(providerInternal, requestStatManager);
        this.sourceInteractor.setListener(new SuggestsSourceListenerImpl());

        // applyState runs before the view is attached, so state and show counters exist before the
        // view can call back. If the state says a session was running, that session is restarted
        // here.
        applyState(suggestState);
        attachView(richView);
    }

    /**
     * Does nothing unless force is set or the query text differs from the stored one; typing "ab"
     * twice triggers only one fetch. On a change it updates the omni URL controller, records the
     * query, starts a session on demand and starts a fetch.
     */
    private void updateQuery(@NonNull final String query,
                             final int cursorPosition,
                             final boolean force) {
        if (force || !ObjectUtils.areEqual(this.query, query)) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", String.format("User query is changed." +
                                " query - '%s' with cursorPosition - '%s', force - '%s'",
                        query, cursorPosition, force));
            }

            final OmniUrlSuggestController omniUrlController = this.omniUrlController;
            if (omniUrlController != null) {
                omniUrlController.updateState(query);
            }

            // Clears the previous prefetch query held in the shared state on every real query
            // change.
            suggestState.clearPrevPrefetchQuery();
            prefetchManager.getClass();

            this.query = query;
            this.cursorPosition = cursorPosition;
            // Request-stat subscriptions and the old source listener are dropped before the new
            // fetch. The fetch then gets a fresh SuggestsSourceListenerImpl, set just before
            // fetchSuggests.
            requestStatManager.unsubscribeAll();
            sourceInteractor.setListener(null);

            // The first query of a session opens it with the state's stored search context, so
            // statistics exist before onQueryChanged below.
            if (!isSessionStarted()) {
                startSession(suggestState.getSearchContext());
            }

            if (sessionStatistics != null) {
                sessionStatistics.onQueryChanged(cursorPosition, query);
            }

            sourceInteractor.setListener(new SuggestsSourceListenerImpl());
            sourceInteractor.fetchSuggests(cursorPosition, query);

            // The view is asked to reread the query only when userInput is false, which
            // onQueryTyped always sets before calling here.
            if (!userInput) {
                final RichMvpView view = getView();
                if (view != null) {
                    view.refreshQuery();
                }
            }
        }
    }

    /**
     * When a session is already running, it is first finished with an empty send type, which keeps
     * the search context in the state. A new id then comes from the provider's idGenerator, which
     * must be a RandomGenerator.
     */
    public final void startSession(@Nullable final SearchContext context) {
        if (isSessionStarted()) {
            Log.debug("[SSDK:RichViewPresenter]", "SESSION: Started already. Need to finish...");
            finishSession("");
        }

        Log.debug("[SSDK:RichViewPresenter]", "SESSION: Starting...");

        sessionId = ((RandomGenerator) providerInternal.getParameters().idGenerator).generate();

        final String experiments = providerInternal.getParameters().sessionParamsProvider.getExperiments();
        // Experiments and geo id are overwritten only when the params provider returns non-null
        // values; otherwise the state keeps its earlier ones.
        if (experiments != null) {
            suggestState.setExperimentString(experiments);
        }

        final String geoLbsId = providerInternal.getParameters().sessionParamsProvider.getGeoLbsId();
        if (geoLbsId != null) {
            suggestState.setGeoLbsId(geoLbsId);
        }

        suggestState.setSessionStarted(true);
        suggestState.setSessionId(sessionId);
        suggestState.setSearchContext(context);

        if (eventReporter.isEnabled()) {
            Log.debug("[SSDK:RichViewPresenter]", "SESSION: Suggest event reporter is sending START event...");
            eventReporter.report(new StartSessionEvent(suggestState));
        }

        // Statistics are created after the state carries the new id, experiments and context, and
        // their listener is registered before the interactor is updated. Request events of this
        // session are therefore counted.
        sessionStatistics = sessionStatisticsFactory.create(suggestState);
        requestStatListener = new RichViewPresenter.RequestStatListener(sessionStatistics);
        requestStatManager.addListener(requestStatListener);

        Log.debug("[SSDK:RichViewPresenter]", "SESSION: Starting in Interactor...");
        // The interactor is switched to the new session id and state last, after all state fields
        // are final for this session.
        sourceInteractor.updateSource(sessionId, suggestState);

        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:RichViewPresenter]", "SESSION: Context '" + (context != null ? context.getContextId() : null) + "'");
            Log.debug("[SSDK:RichViewPresenter]", "SESSION: State '" + suggestState + "'");
            Log.debug("[SSDK:RichViewPresenter]", "SESSION: Started!");
        }
    }

    /**
     * Should be safe for multiple calls. It should not do any view changes.
     */
    public final void finishSession(@NonNull final String sendType) {
        // Repeated calls only log, because the first call sets sessionId to null and
        // isSessionStarted then returns false. The finish event is built from the selection and
        // query before they are cleared below.
        String msg;

        if (!isSessionStarted()) {
            msg = "SESSION: Already finished.";
        } else {
            Log.debugFormat("[SSDK:RichViewPresenter]", "SESSION: Finishing with sendType '%s'...", sendType);

            if (eventReporter.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "SESSION: Suggest event reporter is sending FINISH event...");

                final BaseSuggest selectedSuggest = this.selectedSuggest;
                final SuggestPosition selectedPosition = this.selectedPosition;
                final String query = this.query;
                final SuggestState suggestState = this.suggestState;

                eventReporter.report(new FinishSessionEvent(selectedSuggest,
                        selectedPosition,
                        suggestState,
                        query,
                        sendType));
            }

            // For these send types, including the empty one, no suggest is added to history.
            // Example: "click_by_mouse" with a selected FullSuggest adds that suggest; "focus"
            // adds nothing.
            final boolean isEmpty = "".equals(sendType);
            final boolean isReset = isEmpty
                    || "reset".equals(sendType)
                    || "focus".equals(sendType)
                    || "back".equals(sendType)
                    || "config_changed".equals(sendType);

            FullSuggest clearFocusSuggest = null;
            if (!isReset) {
                // A selected suggest that is not a FullSuggest adds nothing, and the typed query
                // is then not used either. Only when nothing was selected and the query is
                // non-empty is a text suggest built from it, for example from "cats".
                if (selectedSuggest != null) {
                    if (selectedSuggest instanceof FullSuggest) {
                        clearFocusSuggest = (FullSuggest) selectedSuggest;
                    }
                } else if (!SuggestHelper.isEmpty(query)) {
                    // Build a suggest from the typed query
                    clearFocusSuggest = UNKNOWN_SUGGEST_FACTORY.createTextSuggest(query, "Swyt", 0.0, true, true);
                }
            }

            // The candidate goes to the interactor only when writeSearchHistory is on and it has a
            // URL. A DivSuggest also needs getFlagTwo() of the div configuration.
            if (clearFocusSuggest != null) {
                boolean allowSuggestSources = false;
                if (suggestState.getWriteSearchHistory()) {
                    if (clearFocusSuggest.getUrl() != null) {
                        if (((BaseSuggest) clearFocusSuggest) instanceof DivSuggest) {
                            allowSuggestSources = suggestState.getDivConfiguration().getFlagTwo();
                        } else {
                            allowSuggestSources = true;
                        }
                    }
                }

                if (allowSuggestSources) {
                    sourceInteractor.addSuggest(clearFocusSuggest);
                }
            }

            // Stat subscriptions, the source listener and the interactor are shut down before
            // counters and statistics are sent. The show counter manager is given the selection,
            // which is null when nothing was clicked.
            requestStatManager.unsubscribeAll();
            sourceInteractor.setListener(null);
            sourceInteractor.shutdown();
            showCounterManager.onSuggestSelected(selectedSuggest);

            // A config_changed finish keeps the omni URL controller's state, because
            // restartOnConfigChange starts a new session right after.
            if (omniUrlController != null && !sendType.equals("config_changed")) {
                omniUrlController.reset();
            }

            if (sessionStatistics != null) {
                Log.debug("[SSDK:RichViewPresenter]", "SESSION: Sending to statistics...");

                // A statistics sender is created from the provider parameters on each finish and
                // sends this session's statistics once they are closed with the send type.
                sessionStatistics.onSessionEnd(sendType);
                ((ClckSuggestSessionStatisticsSenderFactory) providerInternal.getParameters().statisticsSenderFactory)
                        .create(providerInternal.getParameters()).sendStatistics(sessionStatistics);
            }

            requestStatManager.removeListener(requestStatListener);
            suggestState.setSessionStarted(false);

            // Only "reset", "" and "config_changed" keep the search context and session data.
            // Other types, including "focus", "back" and "click_by_mouse", clear them, so the next
            // session starts with no context.
            final boolean isResetContext = "reset".equals(sendType)
                    || "".equals(sendType)
                    || "config_changed".equals(sendType);

            if (!isResetContext) {
                suggestState.setSearchContext(null);
                suggestState.clearSessionData();
            }

            // Clearing sessionId is what ends the session for isSessionStarted. The query is
            // cleared too, so callers that need it afterwards, such as applyState, must read it
            // first.
            query = null;
            sessionId = null;
            sessionStatistics = null;
            requestStatListener = null;
            selectedSuggest = null;
            selectedPosition = null;

            msg = "SESSION: Finished!";
        }

        Log.debug("[SSDK:RichViewPresenter]", msg);
    }

    /**
     * Dispatches on the action code. Code 3 selects the suggest and ends the session, 4 inserts it
     * into the query, 1 and 2 delete an IntentSuggest, and every other code is only reported and
     * passed to an action listener.
     */
    public final void onSuggestAction(
            @NonNull final BaseSuggest suggest,
            @NonNull final SuggestPosition suggestPosition,
            final int action) {
        final SuggestEventReporter eventReporter = this.eventReporter;

        switch (action) {
            case 3: {
                // The selection is stored before finishSession so the finish event and the history
                // candidate use it; finishSession then clears both fields.
                selectedSuggest = suggest;
                selectedPosition = suggestPosition;

                if (DebugFlags.isEnabled()) {
                    Log.debug("[SSDK:RichViewPresenter]",
                            String.format("Suggest was used. Suggest '%s' is in position '%s'", suggest, suggestPosition));
                }

                if (eventReporter.isEnabled()) {
                    eventReporter.report(new ClickSuggestEvent(suggest, suggestPosition, query, suggestState));
                }

                if (sessionStatistics != null) {
                    sessionStatistics.onSuggestClicked(suggestPosition.getPositionInContainer(), suggest);
                }

                finishSession("click_by_mouse");

                // A FullSuggest is passed through the URL decorator before it goes to the
                // listener. A SuggestDecorator also receives the current state; other decorators
                // get only the suggest.
                if (suggestListener != null) {
                    BaseSuggest suggestToReturn = suggest;
                    if (suggest instanceof FullSuggest) {
                        if (urlDecorator instanceof SuggestDecorator) {
                            suggestToReturn = ((SuggestDecorator)urlDecorator).decorateSuggestByState((FullSuggest)suggest, suggestState);
                        } else {
                            suggestToReturn = urlDecorator.decorateSuggest((FullSuggest)suggest);
                        }
                    }
                    // An action listener takes the click instead of onSuggestSelected.
                    if (!notifyActionListener(suggestToReturn, suggestPosition, action)) {
                        suggestListener.onSuggestSelected(suggestToReturn);
                    }
                }

                break;
            }

            case 4:
                // A suggest that is not insertable is logged and ignored, with no event and no
                // change to the query.
                if (!suggest.isInsertable()) {
                    Log.errorFormat("[SSDK:RichViewPresenter]", "Couldn't insert suggest: %s", suggest);
                    break;
                }
                if (eventReporter.isEnabled()) {
                    // Navigation suggests, types 2 and 3 and any FullSuggest first report a
                    // ControlActionEvent before the insert event.
                    if (SuggestHelper.isNavigation(suggest)
                            || suggest.getType() == 2
                            || suggest.getType() == 3
                            || suggest instanceof FullSuggest) {
                        eventReporter.report(new ControlActionEvent());
                    }
                    eventReporter.report(new InsertSuggestEvent(suggest, suggestPosition, query, suggestState));
                }

                Log.infoFormat("[SSDK:RichViewPresenter]",
                        "Suggest was inserted '%s' at position '%s'",
                        suggest,
                        suggestPosition);

                // Navigation suggests put their URL in the query. For a type 0 WordSuggest a space
                // follows the shown word unless one is already there. Example: text "red car",
                // start 4, shown "car" gives end 7, equal to the length, so the result is "red car
                // ".
                String newQuery = suggest.getText();
                if (SuggestHelper.isNavigation(suggest)) {
                    newQuery = ((NavigationSuggest)suggest).getUrl().toString();
                } else if (suggest.getType() == 0) {
                    final int start = ((WordSuggest)suggest).getStartIndex();
                    final int end = start + ((WordSuggest)suggest).getShownText().length();
                    if (newQuery.length() <= end || newQuery.charAt(end) != ' ') {
                        newQuery = new StringBuilder(newQuery).insert(end, ' ').toString();
                    }
                }

                if (sessionStatistics != null) {
                    sessionStatistics.onSuggestPicked(suggest, newQuery, suggestPosition.getPositionInContainer());
                }

                final RichMvpView v = getView();
                if (v != null) {
                    v.refreshQuery();
                }

                // Insertion does not end the session. The listener receives the new query through
                // onSuggestClicked, and an action listener is then told as well, with the result
                // ignored.
                final SuggestController.SuggestListener l = suggestListener;
                if (l != null) {
                    l.onSuggestClicked(newQuery, suggest);
                    notifyActionListener(suggest, suggestPosition, action);
                }
                break;

            case 1:
            case 2:
                if (suggest instanceof IntentSuggest) {
                    // The delete event's source code equals the action itself, 1 or 2. Only
                    // IntentSuggest instances reach the interactor's delete; anything else is
                    // logged as not deletable.
                    final int actionFrom = (action == 1) ? 1 : 2;
                    eventReporter.report(new DeleteSuggestEvent((FullSuggest) suggest, suggestPosition, query, actionFrom));

                    sourceInteractor.deleteSuggest((IntentSuggest)suggest);
                    notifyActionListener(suggest, suggestPosition, action);
                } else {
                    Log.errorFormat("[SSDK:RichViewPresenter]", "Suggest for deletion: '%s' is not deletable!", suggest);
                }
                break;

            default:
                if (DebugFlags.isEnabled()) {
                    DebugFlags.log("[SSDK:RichViewPresenter]",
                            String.format("onSuggestAction called: '%s', '%d', '%s'", suggest, action, suggestPosition));
                }
                eventReporter.report(new ActionSuggestEvent(suggest, suggestPosition, query, suggestState, action));
                notifyActionListener(suggest, suggestPosition, action);
                break;
        }
    }

    /**
     * Clears the selection and the view, then publishes a null container while the query is still
     * set. It finishes with "reset", which keeps the search context and adds nothing to history.
     */
    public final void reset() {
        this.selectedSuggest = null;
        this.selectedPosition = null;
        final RichMvpView view = getView();
        if (view != null) {
            view.refreshQuery();
            view.refreshDefaultSuggest();
            view.refreshBlueLinkSuggest();
            view.clear();
        }
        publishSuggests(null);
        finishSession("reset");
    }

    /**
     * Obtain suggests for specified query
     */
    public final void onQueryTyped(final int cursorPosition, @NonNull final String query) {
        userInput = false;
        providerInternal.interruptAsyncWarmUp();
        updateQuery(query, cursorPosition, false);
    }

    /**
     * Each setter below changes the state only when the new value differs from the stored one, and
     * only then restarts a running session.
     */
    public final void setWordConfiguration(@NonNull final WordConfiguration wordConfiguration) {
        if (!suggestState.getWordConfiguration().equals(wordConfiguration)) {
            suggestState.setWordConfiguration(wordConfiguration);
            restartOnConfigChange();
        }
    }

    /**
     * Toggles showSearchHistory in the state.
     */
    public final void setRichNavsEnabled(final boolean enabled) {
        if (suggestState.getShowSearchHistory() != enabled) {
            suggestState.setShowSearchHistory(enabled);
            restartOnConfigChange();
        }
    }

    /**
     * The URL decorator is reset on every call, even when the flag is unchanged. The flag is
     * writeSearchHistory, which decides in finishSession whether anything is added to history.
     */
    public final void setSuggestsEnabled(final boolean enabled) {
        urlDecorator.reset();

        if (suggestState.getWriteSearchHistory() != enabled) {
            suggestState.setWriteSearchHistory(enabled);
            restartOnConfigChange();
        }
    }

    public final void setRegionNames(@NonNull final String deviceRegion, @NonNull final String serverRegion) {
        if (!ObjectUtils.areEqual(suggestState.getDeviceRegion(), deviceRegion)
                || !ObjectUtils.areEqual(suggestState.getServerRegion(), serverRegion)) {
            suggestState.setRegionNames(deviceRegion, serverRegion);
            restartOnConfigChange();
        }
    }

    public final void setMaxSuggests(final int count) {
        if (suggestState.getTextSuggestsMaxCount() != count) {
            suggestState.setTextSuggestsMaxCount(count);
            restartOnConfigChange();
        }
    }

    public final void setSearchLimit(@Nullable Integer regionId) {
        if (!ObjectUtils.areEqual(suggestState.getRegionId(), regionId)) {
            suggestState.setRegionId(regionId);
            restartOnConfigChange();
        }
    }

    /**
     * Extra request parameter of the following sessions.
     */
    public final void setParameter(@NonNull final String key, @Nullable final String value) {
        // Stored without a restart, so a running session does not see the new value.
        suggestState.putExtra(key, value);
    }

    public final void setLocation(final double latitude, final double longitude) {
        Double lt = suggestState.getLatitude();
        Double lg = suggestState.getLongitude();
        // Restarts unless both stored coordinates are non-null and equal to the new ones. When no
        // location is stored yet, any call counts as a change.
        if (!(lt != null && lg != null && lt == latitude && lg == longitude)) {
            suggestState.setLocation(latitude, longitude);
            restartOnConfigChange();
        }
    }

    public final void setAdsConfiguration(@NonNull final AdsConfiguration adsConfiguration) {
        if (!suggestState.getAdsConfiguration().equals(adsConfiguration)) {
            suggestState.setAdsConfiguration(adsConfiguration);
            // The show counter manager is rebuilt for the new ads configuration before the session
            // restarts.
            updateAdsConfiguration(adsConfiguration);
            restartOnConfigChange();
        }
    }

    public final void setFactConfiguration(@NonNull final FactConfiguration factConfiguration) {
        if (!suggestState.getFactConfiguration().equals(factConfiguration)) {
            suggestState.setFactConfiguration(factConfiguration);
            restartOnConfigChange();
        }
    }

    public final void setDivConfiguration(@NonNull DivConfiguration divConfiguration) {
        if (!suggestState.getDivConfiguration().equals(divConfiguration)) {
            suggestState.setDivConfiguration(divConfiguration);
            restartOnConfigChange();
        }
    }

    public final void setEnrichmentConfiguration(@NonNull EnrichmentContextConfiguration enrichmentContextConfiguration) {
        if (!suggestState.getEnrichmentContextConfiguration().equals(enrichmentContextConfiguration)) {
            suggestState.setEnrichmentContextConfiguration(enrichmentContextConfiguration);
            restartOnConfigChange();
        }
    }

    public final void setTurboAppConfiguration(@NonNull TurboAppConfiguration turboAppConfiguration) {
        if (!suggestState.getTurboAppConfiguration().equals(turboAppConfiguration)) {
            suggestState.setTurboAppConfiguration(turboAppConfiguration);
            restartOnConfigChange();
        }
    }

    public final void setRichNavsConfiguration(@NonNull RichNavsConfiguration configuration) {
        if (!suggestState.getRichNavsConfiguration().equals(configuration)) {
            suggestState.setRichNavsConfiguration(configuration);
            restartOnConfigChange();
        }
    }

    public final void setSuggestListener(@Nullable final SuggestController.SuggestListener suggestListener) {
        this.suggestListener = suggestListener;
    }

    /**
     * Until this is called, omniUrlController stays null and query updates and finishes skip it.
     */
    public final void initOmniUrlController() {
        omniUrlController = OmniUrlSuggestControllerFactory.create(eventReporter);
    }

    public final void applyState(@NonNull final SuggestState suggestState) {
        Log.debug("[SSDK:RichViewPresenter]", "APPLY STATE: Start applying new SuggestState");

        // The query is read before finishSession, which sets it to null. The saved value lets a
        // restored session refetch the same text.
        final String savedQuery = query;
        if (isSessionStarted()) {
            Log.debug("[SSDK:RichViewPresenter]", "APPLY STATE: Session started. Finishing...");
            // The old session ends with an empty send type, which keeps the context in the old
            // state object; the new state replaces it right after.
            finishSession("");
        }

        this.suggestState = suggestState;
        final SuggestState s = this.suggestState;
        s.getClass();

        urlDecorator.reset();
        updateAdsConfiguration(this.suggestState.getAdsConfiguration());

        // The new state's own started flag decides the restart. The saved query is refetched with
        // force set, using the cursor position left from before, since finishSession does not
        // clear that field.
        if (this.suggestState.isSessionStarted()) {
            Log.debug("[SSDK:RichViewPresenter]", "APPLY STATE: Session in SuggestState has been started. Restarting with saved context...");
            startSession(this.suggestState.getSearchContext());
            if (savedQuery != null) {
                updateQuery(savedQuery, cursorPosition, true);
            }
        }

        Log.debug("[SSDK:RichViewPresenter]", "APPLY STATE: SuggestState applied.");
    }

    public final boolean isSessionStarted() {
        return sessionId != null;
    }

    public final void onInflateException(@NonNull final SsdkInflateException exception) {
        eventReporter.reportError("View couldn't be inflated", exception);
    }

    /**
     * A null auto-load flag counts as enabled: null and TRUE give true, FALSE gives false. The
     * factory gets the flag before the show counter manager is created for the current state.
     */
    private void updateAdsConfiguration(@NonNull final AdsConfiguration adsConfiguration) {
        final Boolean enabled = adsConfiguration.isAutoLoadEnabled();
        final boolean autoLoadEnabled = (enabled == null) || enabled;
        showCounterManagerFactory.setAutoLoadEnabled(autoLoadEnabled);
        showCounterManager = showCounterManagerFactory.create(adsConfiguration.getCounterConfiguration(), providerInternal.getParameters(), suggestState);
    }

    /**
     * Runs only while a session is active; otherwise the new settings are read from the state when
     * the next session starts. The restart keeps the search context and omni URL state, and the
     * change event is reported after the new session has started.
     */
    private void restartOnConfigChange() {
        if (isSessionStarted()) {
            finishSession("config_changed");
            startSession(suggestState.getSearchContext());

            if (eventReporter.isEnabled()) {
                final SuggestEventReporter eventReporter = this.eventReporter;
                final ChangeSuggestConfigurationEvent event = new ChangeSuggestConfigurationEvent(suggestState);
                eventReporter.report(event);
            }
        }
    }

    /**
     * Returns true only when the listener also implements SuggestActionListener; onAction is then
     * called with no arguments.
     */
    private boolean notifyActionListener(@NonNull final BaseSuggest suggest, @NonNull final SuggestPosition position, final int action) {
        final SuggestController.SuggestListener l = suggestListener;
        if (l instanceof SuggestController.SuggestActionListener) {
            ((SuggestController.SuggestActionListener)l).onAction();
            return true;
        }
        return false;
    }

    /**
     * A null container stands for nothing to show, as after an error or reset. The event,
     * statistics and show counters get every result. The listener is told only when a view is
     * attached, and after the view has shown the suggests.
     */
    private void publishSuggests(@Nullable final SuggestsContainer suggests) {
        final ShowSuggestsEvent event = new ShowSuggestsEvent(query, suggestState);
        eventReporter.report(event);

        if (sessionStatistics != null) {
            sessionStatistics.onSuggestsShown(suggests);
        }

        showCounterManager.onSuggestsShown(suggests);

        final SuggestMvpView v = getView();
        if (v != null) {
            v.showSuggests(query, suggests);
            final SuggestController.SuggestListener l = suggestListener;
            if (l != null) {
                l.onSuggestsLoaded(query, suggests);
            }
        }
    }

    /**
     * Tied to one session's statistics. Only events whose source type is "ONLINE" are forwarded,
     * and unsubscribe events are only logged.
     */
    private static class RequestStatListener implements RequestStatManager.RequestStatListener {
        private final SessionStatistics sessionStatistics;

        public RequestStatListener(@NonNull final SessionStatistics sessionStatistics) {
            this.sessionStatistics = sessionStatistics;
        }

        @Override
        public void onRequestStarted(@NonNull final RequestStatEvent event) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "RequestStat requestStarted " + event);
            }
            if ("ONLINE".equals(event.sourceType)) {
                sessionStatistics.onRequestStarted(event.requestId);
            }
        }

        @Override
        public void onRequestFinished(@NonNull final RequestFinishedStatEvent event) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "RequestStat requestFinished " + event);
            }
            if ("ONLINE".equals(event.sourceType)) {
                sessionStatistics.onRequestStatUpdated(event.requestId, event.requestStat);
            }
        }

        @Override
        public void onRequestUnsubscribed(@NonNull final RequestStatEvent event) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "RequestStat requestUnsubscribed " + event);
            }
        }
    }

    /**
     * Callbacks read the presenter's current query field. A result is published, and an error
     * publishes null so the view shows no suggests. Default and blue-link suggests only make the
     * view refresh.
     */
    private class SuggestsSourceListenerImpl implements SuggestsSourceListener {

        @Override
        public void onResultReady(@NonNull final SuggestsSourceResult result) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "onResultReady for query '" + query + "'");
            }

            final SuggestsContainer suggests = result.getSuggests();
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "Suggests are obtained " + suggests);
                final List<SuggestsSourceException> problems = result.getErrors();
                if (problems != null) {
                    Log.debug("[SSDK:RichViewPresenter]", "There are " + problems.size() + " problems in sources");
                }
            }
            publishSuggests(suggests);
        }

        @Override
        public void onDefaultSuggest(@NonNull final FullSuggest suggest) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "Default suggest for query '" + query + "' is: " + suggest);
            }
            showDefaultSuggest(suggest);
        }

        @Override
        public void onBlueLinkSuggest(@NonNull final NavigationSuggest suggest) {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "BlueLink suggest for query '" + query + "' is: " + suggest);
            }
            showBlueLinkSuggest(suggest);
        }

        @Override
        public void onRequestStarted() {
            // Nothing to do here
        }

        @Override
        public void onError(@NonNull final SuggestsSourceException e) {
            if (DebugFlags.isEnabled()) {
                Log.error("[SSDK:RichViewPresenter]", "Error for query '" + query + "'", e);
            }
            publishSuggests(null);
        }

        @Override
        public void onAllResultsObtained() {
            if (DebugFlags.isEnabled()) {
                Log.debug("[SSDK:RichViewPresenter]", "All results are obtained for query '" + query + "'");
            }
        }
    }

    /**
     * The suggest is used only for logging; the view's refreshDefaultSuggest takes no arguments.
     */
    private void showDefaultSuggest(@NonNull final FullSuggest suggest) {
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:RichViewPresenter]", "showDefaultSuggest " + suggest);
        }
        final RichMvpView v = getView();
        if (v != null) {
            v.refreshDefaultSuggest();
        }
    }

    /**
     * As with the default suggest, the argument is only logged before the view's
     * refreshBlueLinkSuggest is called.
     */
    private void showBlueLinkSuggest(@NonNull final NavigationSuggest suggest) {
        if (DebugFlags.isEnabled()) {
            Log.debug("[SSDK:RichViewPresenter]", "showBlueLinkSuggest " + suggest);
        }
        final RichMvpView v = getView();
        if (v != null) {
            v.refreshBlueLinkSuggest();
        }
    }
}
