/*
 * Acts as the presenter between the popup activity and the suggest library. It receives suggest
 * callbacks as the controller's listener and UI events from the activity. It reports each action
 * through SuggestHolder and tells the attached view which search, URL, home page or app to open.
 * The view is held from attachView until detachView; while it is null, some callbacks still report
 * stats or update state but nothing is opened. An optional initial query from the intent prefills
 * the trend session until the first edit after attachment.
 */
package ru.yandex.lannovo.search;

import android.text.Editable;
import android.text.TextUtils;

import com.yandex.suggest.SuggestsContainer;
import com.yandex.suggest.model.ApplicationSuggest;
import com.yandex.suggest.model.BaseSuggest;
import com.yandex.suggest.model.FactSuggest;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.TextSuggest;
import com.yandex.suggest.model.WordSuggest;
import com.yandex.suggest.richview.view.RichViewController;
import com.yandex.suggest.view.SuggestController;

import java.util.Map;

import facade.SearchSession;

import searchpopup.SearchParams;
import searchpopup.SearchPresenter;

import widget.events.EventParams;
import widget.events.SuggestHolder;

import com.yandex.suggest.utils.Log;

final class SearchSuggestController implements SearchPresenter, SuggestController.SuggestListener {

    private final SuggestController richViewController;
    private final SuggestHolder statLogger;
    private final String initiator;
    /**
     * Null while detached; each navigation checks it and casts it to SearchPopupActivity.
     */
    private SearchPopupView view;
    /**
     * 0 for empty input and 1 otherwise. Kept while detached so that attachView can push it to the
     * view.
     */
    private int buttonState = 0;
    /**
     * Query of the last non-empty suggest result; it limits how often the shown event is reported.
     */
    private String lastQuery = null;
    /**
     * Set by attachView and cleared by detachView; updateSuggest consumes the initial query only
     * while this is true.
     */
    private boolean attached = false;
    /**
     * Null unless the intent had a query; dropped on the first edit after attachment.
     */
    private SearchParams initialQuery;
    private final SearchSession trendsProvider;

    SearchSuggestController(final RichViewController richViewController, final SuggestHolder statLogger, final String initiator,
                            final SearchParams initialQuery, final SearchSession trendsProvider) {
        this.richViewController = richViewController;
        // Registers as listener during construction, so suggest callbacks can arrive before any
        // view is attached.
        richViewController.setSuggestListener(this);
        this.statLogger = statLogger;
        this.initiator = initiator;
        this.initialQuery = initialQuery;
        this.trendsProvider = trendsProvider;
    }

    public final void attachView(SearchPopupView view) {
        // Reattaching the same view skips the refresh but still marks the presenter attached.
        if (this.view != view) {
            int logLevel = Log.LOG_LEVEL;
            this.view = view;
            ((SearchPopupActivity) this.view).updateButtons(buttonState);
            final Editable text = ((SearchPopupActivity) this.view).queryEditText.getText();
            final String inputText = text != null ? text.toString() : null;
            // The prefill is set before the current text is replayed to the controller, so the
            // first suggestions see both.
            if (trendsProvider != null) {
                String url = null;
                // The prefill URL comes from the initial query only while the field is empty;
                // otherwise null clears it.
                if (initialQuery != null && TextUtils.isEmpty(inputText)) {
                    url = initialQuery.getUrl();
                }
                trendsProvider.setPrefilledUrl(url);
            }
            ((RichViewController) richViewController).onQueryTyped(inputText != null ? inputText.length() : 0, inputText);
        }

        attached = true;
    }

    public final void clearQuery() {
        if (view != null) {
            ((SearchPopupActivity) view).queryEditText.setText(null);
            // Setting the text fires the activity's watcher, which refreshes suggestions and
            // switches the buttons to state 0; the click is then reported.
            statLogger.reportButtonClick(initiator, "clear");
        }
    }

    public final void detachView() {
        view = null;
        attached = false;
        ((RichViewController) richViewController).reset();
    }

    public final void onLogoClick() {
        ((RichViewController) richViewController).reset();
        // The controller is reset even without a view; only the navigation and the report need
        // one.
        if (view != null) {
            ((SearchPopupActivity) view).openSearchHome();
            statLogger.reportButtonClick(initiator, "logo");
        }
    }

    @Override
    public final void onSuggestClicked(String query, BaseSuggest suggest) {
        if (view != null) {
            // A null query becomes empty, and the cursor is placed at the end of the new text.
            // Setting the text also runs the watcher, which refreshes the suggestions.
            if (query == null) {
                query = "";
            }
            final int queryLength = query.length();
            final SearchPopupActivity activity = (SearchPopupActivity) view;
            activity.queryEditText.setText(query);
            activity.queryEditText.setSelection(queryLength, queryLength);
        }

        // Word suggests are reported even when no view is attached.
        if (suggest instanceof WordSuggest) {
            statLogger.reportSuggestClick(initiator, "word_text", null);
        }
    }

    @Override
    public final void onSuggestSelected(BaseSuggest suggest) {
        // Each case acts only when the suggest is of the matching class; other types, or a
        // mismatch, do nothing.
        switch (suggest.getType()) {
            case 3:
                if (suggest instanceof TextSuggest) {
                    final TextSuggest textSuggest = (TextSuggest) suggest;
                    // icon holds the same server source that the checks below read, so their order
                    // decides the type. An exact "Trend" source wins, then any history source,
                    // then either trend-session name used in the activity's onCreate.
                    String clickType = "full_text",
                            icon = textSuggest.getServerSrc();
                    EventParams eventParams = null;

                    if ("Trend".equals(textSuggest.getServerSrc())) {
                        clickType = "trend";
                    } else if (SuggestHelper.isHistorySource(textSuggest.getServerSrc())) {
                        clickType = "history";
                    } else if ("Searchlibpersonaltrend".equals(icon) ||
                            "Searchlibtrend".equals(icon)) {
                        clickType = "external_trend";
                        if (initialQuery != null) {
                            String query = initialQuery.getKey();
                            // For external trends with an initial query, the event text is
                            // "trend_" plus the query's key; for example, key abc gives trend_abc.
                            eventParams = new EventParams(1);
                            eventParams.put("text", "trend_" + query);
                        }
                    }

                    statLogger.reportSuggestClick(initiator, clickType, eventParams);

                    if (view != null) {
                        // Maps the stats type to the open type: trend becomes suggest_trend,
                        // external_trend becomes trend, and history and full_text stay the same.
                        switch (clickType) {
                            case "history":
                                clickType = "history";
                                break;
                            case "trend":
                                clickType = "suggest_trend";
                                break;
                            case "external_trend":
                                if (null != initialQuery) {
                                    final Map<String, String> suggestParams = textSuggest.getParams();
                                    final Map<String, String> urlParams = initialQuery.getParams();
                                    if (suggestParams != null && urlParams != null) {
                                        // The suggest's own params map is replaced in place by the
                                        // initial query's params, so openQuery below sends those.
                                        // Nothing changes if either map is null.
                                        suggestParams.clear();
                                        suggestParams.putAll(urlParams);
                                    }
                                }
                                clickType = "trend";
                                break;
                            case "full_text":
                            default:
                                clickType = "full_text";
                                break;
                        }

                        openQuery(textSuggest.getText(), textSuggest.getParams(), clickType);
                    }
                }
                break;

            case 2:
                if (suggest instanceof FactSuggest) {
                    final FactSuggest factSuggest = (FactSuggest) suggest;
                    statLogger.reportSuggestClick(initiator, "fact", null);

                    if (view != null) {
                        openQuery(factSuggest.getText(), factSuggest.getParams(), "fact");
                    }
                }
                break;

            case 1:
                // Navigation suggests open their URL directly, with the display URL as the query
                // text.
                if (suggest instanceof NavigationSuggest) {
                    final NavigationSuggest navigationSuggest = (NavigationSuggest) suggest;
                    statLogger.reportSuggestClick(initiator, "navigation", null);
                    if (view != null) {
                        ((SearchPopupActivity) view).openUrl(navigationSuggest.getUrl(), navigationSuggest.getDisplayUrl(), navigationSuggest.getParams());
                    }
                }
                break;

            case 6:
                // Application suggests open a search for their package name.
                if (suggest instanceof ApplicationSuggest) {
                    final ApplicationSuggest applicationSuggest = (ApplicationSuggest) suggest;
                    statLogger.reportSuggestClick(initiator, "application", null);
                    if (view != null) {
                        ((SearchPopupActivity) view).openSearchForQuery(applicationSuggest.getPackageName());
                    }
                }
                break;
            default:
                break;
        }
    }

    void openQuery(String query, Map<String, String> callbackParams, String type) {
        if (view == null) {
            return;
        }

        // Blank queries open nothing; for example, "  " trims to empty and no navigation happens.
        query = query.trim();
        if (!query.isEmpty()) {
            ((SearchPopupActivity) view).openSuggestSearch(query, callbackParams, type);
        }
    }

    @Override
    public final void onSuggestsLoaded(String query, SuggestsContainer container) {
        int logLevel = Log.LOG_LEVEL;

        if (view != null) {
            if (container != null) {
                if (!container.isEmpty()) {
                    // The shown event is reported in two cases. An empty query reports "zero". A
                    // non-empty query reports "query" when the previous result query was empty and
                    // the first suggest's source type is not the excluded one. For example, after
                    // the zero state, typing "a" reports once and then "ab" reports nothing.
                    if (TextUtils.isEmpty(query) || (TextUtils.isEmpty(lastQuery) && !"Swyt".equalsIgnoreCase(container.getSuggest(0).getSourceType()))) {
                        final String clickType = query != null && query.length() > 0 ? "query" : "zero";
                        statLogger.reportSuggestsShown(initiator, clickType);
                    }
                    // lastQuery changes only on non-empty results.
                    lastQuery = query;
                }
            }
            // The divider shows only for a non-empty result.
            final boolean visible = !(container == null || container.isEmpty());
            ((SearchPopupActivity) view).setDividerVisible(visible);
        }
    }

    public final void submitQuery(String query, String type) {
        // The finish type is "keyboard" for the IME action and "button_by_mouse" for anything
        // else. The session is finished even when no view is attached, though openQuery then opens
        // nothing.
        if ("ime".equals(type)) {
            type = "keyboard";
        } else {
            type = "button_by_mouse";
        }

        ((RichViewController) richViewController).finishSession(type);
        openQuery(query, null, "input");
    }

    public final void updateButtonState(String inputText) {
        // The view is updated only when the input switches between empty and non-empty.
        int newState = !inputText.isEmpty() ? 1 : 0;
        if (buttonState != newState) {
            buttonState = newState;

            if (view != null) {
                ((SearchPopupActivity) view).updateButtons(buttonState);
            }
        }
    }

    public final void updateSuggest(int selectionEnd, String query) {
        int logLevel = Log.LOG_LEVEL;

        // The first edit after attachment consumes the initial query. It clears the trend prefill
        // and removes the query extra from the activity's intent, so later reads of that intent no
        // longer find it.
        if (attached && initialQuery != null) {
            initialQuery = null;

            if (trendsProvider != null) {
                trendsProvider.setPrefilledUrl(null);
            }

            if (view != null) {
                ((SearchPopupActivity) view).getIntent().removeExtra("query");
            }
        }

        ((RichViewController) richViewController).onQueryTyped(selectionEnd, query);
    }

    public final void onVoiceClick() {
        // The voice click is reported even if startVoiceSearch returns early.
        if (view != null) {
            ((SearchPopupActivity) view).startVoiceSearch();
            statLogger.reportButtonClick(initiator, "voice");
        }
    }
}
