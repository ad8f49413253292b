/*
 * Implements SearchUi by routing search sessions, suggest providers and query recording to a
 * DefaultSearchFacade, and by launching the popup, voice and homepage search screens. attach must
 * run before any start method, because it stores the ClidManager that those methods update with
 * the entry point; it also registers a DeepLinkHandler with the reporter under searchui. Each
 * start method sets the entry point, builds an Intent from the entry point, the clid and the
 * caller's extras, and starts it on the given context.
 */
package searchpopup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import app.delegate.DelegatingInfo;
import app.deeplink.DeepLinkHandler;
import app.deeplink.EntryPointTracker;
import app.deeplink.SearchActionHandler;
import app.deeplink.SearchUiLinkBuilder;
import app.util.IntentHelper;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.utils.Log;

import debug.DebugFlags;

import facade.DefaultSearchFacade;
import facade.SearchFacade;
import facade.SearchSession;

import logo.LogoUriProvider;

import report.bridge.LannovoReporter;

import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.common.clid.ClidManager;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.search.SearchPopupActivity;
import ru.yandex.lannovo.search.voice.ui.VoiceSearchActivity;

import speech.SpeechEngine;

import widget.events.EventReporter;
import widget.events.SuggestHolder;

public final class PopupSearchUi implements SearchUi {
    // region Properties
    private ClidManager clientInfo;
    private final SearchFacade facade;
    private final IntentHelper extras;
    private final EntryPointTracker tracker;
    private LogoUriProvider uiListener;
    private final SpeechEngine config;
    // endregion

    // region Methods
    public final void attach(LannovoReporter reporter, LogoUriProvider uiListener) {
        // Builds a DeepLinkHandler from the global clid manager and clid provider, a SuggestHolder
        // over the global statistics reporter, the given logo listener and this object's tracker.
        // It then registers that handler with the reporter as searchui.
        this.uiListener = uiListener;
        EventReporter eventReporter = LannoVoFacade.getStatistics();
        SuggestHolder suggestHolder = new SuggestHolder(eventReporter);

        ClidManager clidInfo = LannoVoFacade.getClidManager();
        this.clientInfo = clidInfo;

        DelegatingInfo info = LannoVoFacade.getClidProvider();

        LogoUriProvider listener = this.uiListener;
        EntryPointTracker tracker = this.tracker;
        DeepLinkHandler deepLinkHandler = new DeepLinkHandler(
            clidInfo,
            listener,
            suggestHolder,
            info,
            tracker
        );
        reporter.registerWidget(
            "searchui",
            deepLinkHandler
        );

        SearchFacade sf = this.facade;
        ((DefaultSearchFacade) sf).getClass();

        int i = Log.LOG_LEVEL;
        DebugFlags.init();
    }

    public final SpeechEngine getConfig() {
        return this.config;
    }

    public final SearchSession getSession(String query) {
        SearchFacade sf = this.facade;
        // These casts hold because the only constructor takes a DefaultSearchFacade.
        SearchSession session = ((DefaultSearchFacade) sf).getSession(query);
        return session;
    }

    public final SuggestProvider getSuggestProvider(PopupState state) {
        SearchFacade sf = this.facade;
        SuggestProvider sp = ((DefaultSearchFacade) sf).getSuggestProvider(state);
        return sp;
    }

    public final void recordQuery(String query) {
        SearchFacade sf = this.facade;
        ((DefaultSearchFacade) sf).recordQuery(query);
    }

    public final void startPopupSearch(
        Context context,
        AppEntryPoint entryPoint,
        String clid,
        Bundle extras
    ) {
        String initiator;
        ClidManager clidInfo = this.clientInfo;
        clidInfo.setEntryPoint(entryPoint);

        // A non-empty query, with proceed_to_search absent or true, skips the popup: a search link
        // tagged from=trend, carrying the clid and the UTM params from extras, is opened directly
        // and the query is recorded.
        if (extras != null) {
            String query = extras.getString("query");
            if (!TextUtils.isEmpty(query) && extras.getBoolean("proceed_to_search", true)) {
                SearchUiLinkBuilder uiLinkBuilder = SearchUiLinkBuilder.search(getInitiator(extras), query);
                uiLinkBuilder.withFrom("trend");
                SearchUiLinkBuilder clidBuilder = uiLinkBuilder.withClid(clid);
                clidBuilder.setParams(IntentHelper.getUtmParams(extras));
                Intent searchIntent = clidBuilder.buildIntent(context);

                context.startActivity(searchIntent);
                // recordQuery runs after startActivity, so if the start throws, the query is not
                // recorded.
                recordQuery(query);
                return;
            }
        }

        Intent intent = new Intent(context, SearchPopupActivity.class);
        initiator = getInitiator(extras);
        boolean barInitiated = "bar".equals(initiator);

        // Source bounds from extras are forwarded, except when the initiator is bar.
        if (extras != null && extras.containsKey("intent_source_bounds") && !barInitiated) {
            Rect sourceBounds = extras.<Rect>getParcelable("intent_source_bounds");
            intent.setSourceBounds(sourceBounds);
        }
        // NEW_TASK lets a context that is not an activity start the activity. CLEAR_TOP removes
        // any activities above an existing popup instance in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentHelper intentHelper = this.extras;
        intentHelper.getClass();
        intent.putExtra("key_animated_start", true);

        if (extras != null && extras.containsKey("lannovo_widget_type")) {
            String widgetType = extras.getString("lannovo_widget_type");
            intent.putExtra("lannovo_widget_type", widgetType);
        }

        entryPoint.saveToIntent(intent);
        if (clid != null) {
            intent.putExtra("key_clid", clid);
        }

        // Copied last, so keys in extras override key_clid, key_animated_start and
        // lannovo_widget_type set above.
        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    public final void startVoiceSearch(
        Context context,
        AppEntryPoint entryPoint,
        String clid,
        Bundle extras
    ) {
        ClidManager clidInfo = this.clientInfo;
        clidInfo.setEntryPoint(entryPoint);

        // CLEAR_TASK together with NEW_TASK empties the target task before the voice activity
        // starts, so the voice activity becomes the root of that task.
        Intent intent = new Intent(context, VoiceSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Unlike the popup path, voice search has no direct-query shortcut and no source bounds.
        // The extras are still copied last, so they override the keys set here.
        if (extras != null && extras.containsKey("lannovo_widget_type")) {
            String widgetType = extras.getString("lannovo_widget_type");
            intent.putExtra("lannovo_widget_type", widgetType);
        }

        entryPoint.saveToIntent(intent);
        if (clid != null) {
            intent.putExtra("key_clid", clid);
        }

        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    public final void startWidget(Context context, AppEntryPoint entryPoint, Bundle extras) {
        ClidManager clidInfo = this.clientInfo;
        clidInfo.setEntryPoint(entryPoint);

        // extras must be non-null here because it is read directly, even though getInitiator
        // itself tolerates null.
        String widgetType = extras.getString("lannovo_widget_type");
        String initiator = getInitiator(extras);

        // The homepage link carries the initiator, the entry point and the widget type; no other
        // extras are forwarded.
        SearchUiLinkBuilder builder = SearchUiLinkBuilder.homepage(initiator);
        builder.setEntryPoint(entryPoint);
        builder.setWidgetType(widgetType);

        Intent intent = builder.buildIntent(context);
        context.startActivity(intent);
    }

    // endregion

    // region Statics
    public static String getInitiator(Bundle extras) {
        // Returns the initiator extra, or unknown when extras is null or the value is null or
        // empty. For example, initiator=bar gives bar, and an empty initiator gives unknown.
        String defaultValue = "unknown";

        if (extras == null) {
            return defaultValue;
        }

        String initiator = extras.getString("initiator");
        if (!TextUtils.isEmpty(initiator)) {
            return initiator;
        }

        return defaultValue;
    }

    /**
     * Throws when LannoVo was configured with a different SearchUi implementation.
     */
    public static PopupSearchUi getInstance() {
        // Reads whichever SearchUi LannoVoFacade was configured with; the instanceof test also
        // rejects null.
        SearchUi ui = LannoVoFacade.getRequestFactoryBuilder();
        if (!(ui instanceof PopupSearchUi)) {
            throw new IllegalStateException("LannoVo has not been initialized with PopupSearchUi");
        }

        return (PopupSearchUi) ui;
    }

    // endregion

    public final SearchFacade getFacade() {
        return this.facade;
    }

    @Deprecated
    public PopupSearchUi(DefaultSearchFacade facade, SpeechEngine config) {
        // Each instance gets its own SearchActionHandler as its tracker, which attach later passes
        // to the DeepLinkHandler, and its own IntentHelper.
        EntryPointTracker tracker = new SearchActionHandler();
        IntentHelper intentHelper = new IntentHelper();
        this.facade = facade;
        this.config = config;
        this.tracker = tracker;
        this.extras = intentHelper;
    }
}
