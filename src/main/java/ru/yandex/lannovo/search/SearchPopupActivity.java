/*
 * Runs the popup search screen. onCreate sets up the suggest view and its session parameters
 * (location, region, tag), wires the listeners, and builds a SearchSuggestController. That
 * controller receives text edits and button clicks from this activity and calls back into its
 * open*, updateButtons and setDividerVisible methods. The controller is attached only when the
 * window gains focus, after the optional grow-from-widget animation, and is detached in onDestroy;
 * attached2 keeps either step from repeating. Each navigation path (query, URL, home page, app,
 * voice) finishes the popup before starting the next screen. Touches outside the search container
 * close the popup.
 */
package ru.yandex.lannovo.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.SuggestViewConfiguration;
import com.yandex.suggest.fact.FactConfiguration;
import com.yandex.suggest.richview.view.RichViewController;
import com.yandex.suggest.richview.view.SuggestRichView;
import com.yandex.suggest.view.SuggestController;
import com.yandex.widget.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.deeplink.LocationAgeHelper;
import app.deeplink.SearchUiLinkBuilder;
import app.delegate.DelegatingInfo;
import app.util.IntentHelper;
import app.util2.LastKnownLocationProvider;
import app.util2.ViewUtils2;

import region.model.Informer;

import facade.SearchFacade;
import searchui.SuggestIconRenderer;
import searchui.SuggestTextRenderer;

import searchpopup.PopupActivityBase;
import searchpopup.PopupSearchUi;
import searchpopup.PopupState;
import searchpopup.SearchParams;
import searchpopup.SearchPresenter;

import widget.events.EventReporter;
import widget.events.SuggestHolder;

import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;

public class SearchPopupActivity extends PopupActivityBase implements SearchPopupView, TextView.OnEditorActionListener {

    /**
     * Location fixes older than one hour (3,600,000 ms) are not used for the suggest session
     * location.
     */
    private static final long LOCATION_MAX_AGE = TimeUnit.HOURS.toMillis(1);

    /**
     * Last state applied by updateButtons: 0 means an empty query and 1 a non-empty one. -1 means
     * nothing has been applied yet, so the first call always takes effect.
     */
    int buttonState = -1;

    private AppEntryPoint entryPoint;

    private String clid,
            widgetType;
            /**
             * Replaced in onCreate from the saved state or the intent extras, and written back in
             * onSaveInstanceState so that recreation keeps it. It is passed into every link built
             * here and is given to the controller for its stats reports.
             */
            private String initiator = "unknown";

    private View clearQueryButton;

    private View voiceSearchButton;

    /**
     * Set once in onCreate and read only when updateButtons applies state 0.
     */
    private boolean voiceSearchEnabled;

    private PopupSearchUi suggestManager;

    /**
     * When true and the intent carries source bounds, the container animates from those bounds
     * before the presenter is attached.
     */
    private boolean animatedStart;

    /**
     * True while the presenter is attached to this activity. Every attach path and onDestroy check
     * it, so attachView and detachView are not repeated.
     */
    boolean attached2;

    /**
     * Always a SearchSuggestController; each call site casts it to that class.
     */
    SearchPresenter presenter;

    View searchBox;

    private View searchLineDivider;

    EditText queryEditText;

    protected SuggestRichView suggestView;
    ViewGroup searchContainer;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_searchui_search_popup);

        // init
        suggestManager = PopupSearchUi.getInstance();

        final Intent intent = getIntent();
        entryPoint = AppEntryPoint.fromIntent(intent);
        clid = intent.getStringExtra("key_clid");
        widgetType = intent.getStringExtra("lannovo_widget_type");
        // On recreation, the saved bundle holds the initiator written by onSaveInstanceState; on
        // first launch, the intent extras are used instead.
        initiator = suggestManager.getInitiator(savedInstanceState == null ? intent.getExtras() : savedInstanceState);
        animatedStart = intent.getBooleanExtra("key_animated_start", true);

        searchBox = ViewUtils2.findActivityView(this, R.id.search_box);
        queryEditText = (EditText) ViewUtils2.findActivityView(this, R.id.edit_query);
        queryEditText.setMaxLines(getResources().getInteger(R.integer.lannovo_searchui_searchpopup_suggest_max_lines));
        queryEditText.setHorizontallyScrolling(false);

        final EventReporter eventReporter = LannoVoFacade.getStatistics();
        final SuggestHolder suggestListener = new SuggestHolder(eventReporter);
        suggestView = (SuggestRichView) ViewUtils2.findActivityView(this, R.id.suggest_view);
        PopupState popupState = intent.getParcelableExtra("search_settings");
        // Without passed settings, both flags default to true, so history is personalized and the
        // session is not incognito.
        if (popupState == null) {
            popupState = new PopupState(true, true);
        }
        final SuggestProvider suggestProvider = suggestManager.getSuggestProvider(popupState);
        // Starts warming the provider asynchronously before the suggest view is given it.
        suggestProvider.doWarmUpAsync();

        final SuggestViewConfiguration.Builder configurationBuilder = new SuggestViewConfiguration.Builder();
        configurationBuilder.setDefaultTheme();
        configurationBuilder.setIconRenderer(new SuggestIconRenderer(this));
        configurationBuilder.setTextRenderer(new SuggestTextRenderer());
        final SuggestViewConfiguration configuration = configurationBuilder.build();

        suggestView.applyConfiguration(configuration);
        suggestView.setProvider(suggestProvider);
        final SuggestController.UserSessionParameters sessionParameters = suggestView.getController().getSessionParameters();
        // The first flag of the state is the "save search history" setting: it both shows the
        // history and, when off, makes the session incognito.
        sessionParameters.setPersonalized(popupState.getWifiAllowed());
        sessionParameters.setIncognito(!popupState.getWifiAllowed());
        final FactConfiguration.Builder factBuilder = new FactConfiguration.Builder();
        factBuilder.setEnabled(getResources().getBoolean(R.bool.lannovo_suggest_view_show_facts));
        final FactConfiguration factConfiguration = factBuilder.build();
        suggestView.setFactConfiguration(factConfiguration);
        final RichViewController richViewController = suggestView.getController();

        final LastKnownLocationProvider locationProvider = new LastKnownLocationProvider(this);
        final Location bestLocation = locationProvider.getBestLocation(LocationAgeHelper.getInstance(), LOCATION_MAX_AGE);
        final SuggestController.UserSessionParameters sessionParams = richViewController.getSessionParameters();
        // A null result leaves the session without a location.
        if (bestLocation != null) {
            sessionParams.setLocation(bestLocation.getLatitude(), bestLocation.getLongitude());
        }
        final Informer informer = LannoVoFacade.getStatsProvider().getCurrent();
        if (informer != null) {
            sessionParams.setRegion(informer.getId());
        }

        final DelegatingInfo clidProvider = LannoVoFacade.getClidProvider();
        // The tag/alias pair is added to the session only when both values are present.
        if (clidProvider.getTag() != null && clidProvider.getAlias() != null) {
            sessionParams.setParameter(clidProvider.getTag(), clidProvider.getAlias());
        }

        // Set only when the intent carries a query extra. It feeds the trend prefill and the
        // external-trend reporting in the controller.
        SearchParams searchParams = null;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String query = extras.getString("query");
            if (query != null) {
                final String queryType = extras.getString("query_type");
                final Map<String, String> urlParams = IntentHelper.getUtmParams(extras);
                searchParams = new SearchParams(query, urlParams, queryType);
            }
        }
        final String queryType = getIntent().getStringExtra("query_type");
        // A query_type of "recommendation", in any letter case, selects the personal trend
        // session; any other value, or none, selects the general one.
        final String recommendationInitiator = "recommendation".equalsIgnoreCase(queryType)
                ? "Searchlibpersonaltrend"
                : "Searchlibtrend";

        presenter = new SearchSuggestController(richViewController, suggestListener, initiator, searchParams, suggestManager.getSession(recommendationInitiator));

        searchContainer = (ViewGroup) ViewUtils2.findActivityView(this, R.id.search_container);

        final LayoutTransition layoutTransition = searchContainer.getLayoutTransition();
        // Applies the configured expand-animation duration only when the layout defines a
        // transition for the container.
        if (layoutTransition != null) {
            layoutTransition.setDuration(getResources().getInteger(R.integer.lannovo_searchui_suggest_expand_animation_diration));
        }

        // Makes all clicks inside to be consumed
        searchContainer.setOnTouchListener(new TouchConsumer());
        // Both the keyboard search action and every text edit are routed to the presenter.
        queryEditText.setOnEditorActionListener(this);
        queryEditText.addTextChangedListener(new QueryTextWatcher());

        final View searchButtonContainer = ViewUtils2.findActivityView(this, R.id.search_button_container);
        searchButtonContainer.setOnClickListener(new SearchButtonListener(this));
        View searchBtn = findViewById(R.id.search_btn);
        // Layouts provide either a text or an image search button. Clicks on it are forwarded to
        // its parent view, so the parent's click handler runs.
        if (searchBtn == null) {
            searchBtn = findViewById(R.id.search_btn_img);
        }
        searchBtn.setOnClickListener(new ParentClickListener());

        voiceSearchButton = ViewUtils2.findActivityView(this, R.id.voice_search_btn);
        clearQueryButton = ViewUtils2.findActivityView(this, R.id.clear_query_btn);
        // Voice search is offered only when this check passes; startVoiceSearch repeats the same
        // check before launching.
        voiceSearchEnabled = LannoVoFacade.isClidAppInstalled(this);
        // Must come after the voiceSearchEnabled assignment, because state 0 reads it. This first
        // call always applies, because buttonState starts at -1.
        updateButtons(0);
        voiceSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ((SearchSuggestController) presenter).onVoiceClick();
            }
        });
        clearQueryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ((SearchSuggestController) presenter).clearQuery();
            }
        });
        final View logoBtn = ViewUtils2.findChildView(searchBox, R.id.logo_btn);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((SearchSuggestController) presenter).onLogoClick();
            }
        });

        searchLineDivider = ViewUtils2.findActivityView(this, R.id.search_line_divider);
        // The divider stays hidden until the controller reports non-empty suggestions.
        setDividerVisible(false);
    }

    @Override
    protected final void onDestroy() {
        // Detaches only if an attach path ran, since detachView also resets the suggest
        // controller.
        if (attached2) {
            attached2 = false;
            ((SearchSuggestController) presenter).detachView();
        }
        super.onDestroy();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("initiator", initiator);
    }

    @Override
    protected final void onReattachFocusGained() {
        // If animation is disabled or the intent has no source bounds, the presenter is attached
        // at once.
        if (animatedStart && getIntent().getSourceBounds() != null) {
            final View container = searchContainer;
            final Rect sourceBounds = getIntent().getSourceBounds();
            final int duration = container.getContext().getResources()
                    .getInteger(R.integer.lannovo_searchui_search_popup_animation_duration);
            final float containerWidth = container.getWidth();
            // Start from the bounds of the launching widget and grow to full size
            final float scale = sourceBounds.width() / containerWidth;
            final float translationX = sourceBounds.left - (1.0F - scale) * containerWidth / 2.0F;
            container.setScaleX(scale);
            container.setTranslationX(translationX);
            // Only the width is scaled; the top edge is moved to the source's top and then
            // animated back to 0.
            container.setTranslationY(sourceBounds.top);
            container.animate().setInterpolator(new LinearInterpolator()).setDuration(duration).translationY(0.0F)
                    .translationX(0.0F).scaleX(1.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The check skips attaching if onFocusGained already attached the presenter
                    // while the animation ran.
                    if (!attached2) {
                        attached2 = true;
                        ((SearchSuggestController) presenter).attachView(SearchPopupActivity.this);
                    }
                }
            });
        } else if (!attached2) {
            attached2 = true;
            ((SearchSuggestController) presenter).attachView(this);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Zero resources disable the closing window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected final void onFocusGained() {
        if (!attached2) {
            attached2 = true;
            ((SearchSuggestController) presenter).attachView(this);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Zero resources disable the opening window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Closes the popup when the configuration reports the keyboard as hidden; a null
        // configuration is ignored.
        if (newConfig != null && newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            finish();
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Other actions return false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String query = v.getText().toString();
            ((SearchSuggestController) presenter).submitQuery(query, "ime");
            return true;
        }

        return false;
    }

    @Override
    protected final void onPause() {
        super.onPause();
        ((SearchFacade) PopupSearchUi.getInstance().getFacade()).pause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        ((SearchFacade) PopupSearchUi.getInstance().getFacade()).resume();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches inside the search container are consumed by TouchConsumer, so events that reach
        // the activity come from outside it and close the popup.
        finish();
        overridePendingTransition(0, 0);
        return super.onTouchEvent(event);
    }

    public final void openSearchForQuery(String query) {
        // Used for application suggests, where the query passed in is the package name.
        startSearch(SearchUiLinkBuilder.app(initiator, query));
    }

    private void startSearch(final SearchUiLinkBuilder linkBuilder) {
        // Finishes first, so the popup is closed on every navigation path that goes through this
        // method.
        finish();
        // The clid is applied through the builder that withClid returns, and the entry point and
        // widget type are set on that returned builder.
        final SearchUiLinkBuilder clidLinkBuilder = linkBuilder.withClid(clid);
        clidLinkBuilder.setEntryPoint(entryPoint);
        clidLinkBuilder.setWidgetType(widgetType);
        startActivity(clidLinkBuilder.buildIntent(this));
    }

    public final void openUrl(Uri url, String query, Map<String, String> urlParams) {
        // Opens the navigation URL, using the displayed URL as the query text and carrying the
        // suggest's params.
        final SearchUiLinkBuilder linkBuilder = SearchUiLinkBuilder.nav(url, initiator).withQuery(query);
        linkBuilder.setWidgetType(widgetType);
        linkBuilder.setParams(urlParams);
        startSearch(linkBuilder);
    }

    public final void openSearchHome() {
        startSearch(SearchUiLinkBuilder.homepage(initiator));
    }

    public final void openSuggestSearch(String query, Map<String, String> params, String type) {
        final SearchUiLinkBuilder linkBuilder = SearchUiLinkBuilder.search(initiator, query);
        linkBuilder.setWidgetType(widgetType);
        // type is the open type chosen by the controller, such as full_text, trend, history, fact
        // or input.
        linkBuilder.withFrom(type);
        linkBuilder.setParams(params);
        startSearch(linkBuilder);
    }

    public final void updateButtons(int buttonState) {
        // Repeating the current state is skipped unless no state has been applied yet. For
        // example, attachView passing 0 after onCreate has already applied 0 returns here.
        if (this.buttonState == buttonState && this.buttonState != -1) {
            return;
        }

        this.buttonState = buttonState;

        // States other than 0 and 1 are stored but change no visibility.
        switch (buttonState) {
            case 0:
                clearQueryButton.setVisibility(View.INVISIBLE);
                voiceSearchButton.setVisibility(voiceSearchEnabled ? View.VISIBLE : View.INVISIBLE);
                break;

            case 1:
                voiceSearchButton.setVisibility(View.INVISIBLE);
                clearQueryButton.setVisibility(View.VISIBLE);
                break;
        }

        voiceSearchButton.requestLayout();
    }

    public final void startVoiceSearch() {
        // Does nothing when the launcher check fails, matching the rule that decides whether the
        // voice button is shown.
        if (!LannoVoFacade.isClidAppInstalled(this)) {
            return;
        }
        // Hides the keyboard before leaving, if the input method service is available.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
        }
        // The extras mark the voice search as started from text search and carry the initiator and
        // widget type along.
        final Bundle extras = new Bundle(1);
        extras.putBoolean("from_text_search", true);
        extras.putString("initiator", initiator);
        extras.putString("lannovo_widget_type", widgetType);

        ((PopupSearchUi) LannoVoFacade.getRequestFactoryBuilder()).startVoiceSearch(this, entryPoint, clid, extras);

        finish();
        // Unlike the other exits, which use no transition, this one slides the next screen in from
        // the top.
        overridePendingTransition(R.anim.lannovo_searchui_slide_in_top, 0);
    }

    public final void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden divider takes up no space.
        searchLineDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only afterTextChanged is handled; the base class makes the other callbacks no-ops.
     */
    final class QueryTextWatcher extends SimpleTextWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
            // Suggestions are updated with the cursor end position before the buttons are updated;
            // both steps use the full text.
            final String query = s.toString();
            ((SearchSuggestController) presenter).updateSuggest(queryEditText.getSelectionEnd(), query);
            ((SearchSuggestController) presenter).updateButtonState(query);
        }
    }
}
