/*
 * Runs the main search screen: a query box whose edits are throttled and passed to a set of search
 * providers, whose results reach per-provider ProviderSection views through updateItems, while
 * suggestion providers feed an instant-suggest strip instead. onCreate wires the views, builds one
 * section per provider and registers a package-change receiver that onDestroy removes. onResume
 * and onNewIntent act on launch extras for voice search, notification-bar clicks, trends, startup,
 * promo and cache expiry. Query submits, fact taps and list taps all end in openItem, which may
 * record history and then starts the item's intent. Voice search checks permissions first, then
 * starts a recognizer activity whose text result is submitted as a voice query.
 */
package ru.yandex.searchlib.lamesearch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.yandex.common.clid.ClidInfo;
import ru.yandex.searchlib.ResourceIds;
import ru.yandex.searchlib.SearchComponents;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.config.CacheConstants;
import ru.yandex.searchlib.items.SearchItem;
import ru.yandex.searchlib.items.SuggestSearchItem;
import ru.yandex.searchlib.items.TempSuggestItem;
import ru.yandex.searchlib.notification.NotificationPreferences;
import ru.yandex.searchlib.notification.NotificationServiceStarter;
import ru.yandex.searchlib.promo.PromoData;
import ru.yandex.searchlib.promo.PromoHelper;
import ru.yandex.searchlib.promo.PromoLauncher;
import ru.yandex.searchlib.promo.PromoManager;
import ru.yandex.searchlib.search.SearchProvider;
import ru.yandex.searchlib.search.SearchProviders;
import ru.yandex.searchlib.search.history.HistorySearchProvider;
import ru.yandex.searchlib.search.suggest.Suggest;
import ru.yandex.searchlib.search.suggest.SuggestionsSearchProvider;
import ru.yandex.searchlib.speech.SpeechEngineFactory;
import ru.yandex.searchlib.stat.SearchLibSettings;
import ru.yandex.searchlib.stat.Statistics;
import ru.yandex.searchlib.util.ConfigUtils2;
import ru.yandex.searchlib.util.Logger;
import ru.yandex.searchlib.util.NetworkStateProvider;
import ru.yandex.searchlib.util.PermissionUtils;
import ru.yandex.searchlib.util.ViewFinder;
import ru.yandex.searchlib.uuid.UuidProvider;
import ru.yandex.searchlib.view.InstantSuggestView;
import ru.yandex.searchlib.voice.VoiceChecker;

/**
 * Implements PermissionUtils.Callback so the permission flow can report its dialog back here;
 * callbacks act only on request id 128, tracked through dialog and dialogShowing.
 */
public class MainActivity extends SearchActivity implements PermissionUtils.Callback {
    private static final String TAG = "[YLannoVo:MainActivity]";

    /**
     * Main-thread handler used to post and re-post suggestRunnable when queryWatcher throttles
     * suggestion requests.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    EditText queryView;
    SearchProviders providers;
    ProviderSection currentProvider = null;
    /**
     * Time in milliseconds of the last immediate suggestion run; it is updated only on immediate
     * runs, not on delayed ones.
     */
    long lastQueryTime;
    /**
     * Whether the box held text after the previous edit, so queryWatcher toggles the clear button
     * and floating button only on empty/non-empty transitions.
     */
    boolean hasText = false;
    /**
     * Set once suggestion results appear for a non-empty query so "lannovo_suggest_shown" is
     * reported once per typing session; reset when the box is emptied.
     */
    boolean suggestShown;
    ClidInfo clidHelper;
    /**
     * Text of the last voice recognition result, attached to the next submitted search; any later
     * text edit clears it.
     */
    String voiceQuery = null;
    private SearchLibSettings lannoVoSettings;
    private NotificationPreferences notificationPreferences;
    UuidProvider uuidProvider;
    private VoiceChecker voiceChecker;
    private View voiceButton;
    Statistics statistics;
    View clearButton;
    FloatingActionButton floatingButton;
    /**
     * Set by onNewIntent so that onResume does not handle the voice extra a second time.
     */
    private boolean intentHandled;
    /**
     * True while the permission dialog for request 128 is requested or showing; it also keeps the
     * voice button visible and gates launching the recognizer after a grant.
     */
    private boolean dialogShowing;
    private Dialog dialog;
    private BroadcastReceiver packageReceiver;
    /**
     * Lets only the first onResume after onCreate run clid, bar and promo handling; later resumes
     * check cache age instead.
     */
    private boolean firstResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationPreferences = LannoVo.getNotificationPreferences();
        clidHelper = LannoVo.getClidInfo();
        statistics = SearchComponents.getStatistics();
        lannoVoSettings = SearchComponents.getSettings();
        notificationPreferences = LannoVo.getNotificationPreferences();
        uuidProvider = SearchComponents.getUuidProvider();
        voiceChecker = LannoVo.getVoiceChecker();

        providers = new MainProviders(this, SearchComponents.getProvidersFactory());

        // savedInstanceState is null only on a fresh start, so recreation after a configuration
        // change does not raise the launch count.
        if (savedInstanceState == null) {
            notificationPreferences.edit()
                    .setMainActivityLaunchCount(notificationPreferences.getMainActivityLaunchCount() + 1)
                    .apply();
        }

        setContentView(ResourceIds.LayoutIds.lannovo_main);

        final InstantSuggestView suggests = (InstantSuggestView) ViewFinder.find(this, ResourceIds.Ids.suggests);
        suggests.setAdapter(suggestAdapter);
        // A fact with a URI is opened directly; a fact without one becomes the query and is
        // submitted with source "fact".
        suggests.setFactClickListener(new InstantSuggestView.SuggestClickListener() {
            @Override
            public void onSuggestClick(Suggest s) {
                final String suggestText = s.text;
                if (!TextUtils.isEmpty(suggestText)) {
                    final Uri factUri = s.uri;
                    if (factUri != null) {
                        statistics.reportFactClick(true);
                        final SuggestSearchItem suggestSearchItem = new SuggestSearchItem(suggestText, factUri.toString());
                        openItem(suggestSearchItem);
                    } else {
                        statistics.reportFactClick(false);
                        setQuery(suggestText);
                        submitSearch("fact");
                    }
                } else {
                    Logger.warn(TAG, "Empty suggest query!");
                }
            }
        });
        // A plain suggestion only fills the box; the text change then goes through queryWatcher
        // and requests new suggestions.
        suggests.setSuggestClickListener(new InstantSuggestView.SuggestClickListener() {
            @Override
            public void onSuggestClick(Suggest s) {
                statistics.reportItemClick(1, false);
                setQuery(s.text);
            }
        });
        firstResume = true;
        intentHandled = false;

        clearButton = findViewById(ResourceIds.Ids.omnibox_clear_query);
        queryView = (EditText) findViewById(ResourceIds.Ids.omnibox_query);
        voiceButton = findViewById(ResourceIds.Ids.omnibox_voice_search);
        final LinearLayout providersLayout = (LinearLayout) ViewFinder.find(this, ResourceIds.Ids.providersList);
        final View searchButton = ViewFinder.find(this, ResourceIds.Ids.omnibox_btn_search);
        floatingButton = (FloatingActionButton) ViewFinder.find(this, ResourceIds.Ids.fab);
        View menuButton = ViewFinder.find(this, ResourceIds.Ids.omnibox_menu);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainSettingsActivity.launchForSources(MainActivity.this);
                overridePendingTransition(ResourceIds.Anims.lannovo_slide_in_left, ResourceIds.Anims.lannovo_not_animate);
            }
        });

        // Copies the UUID to the clipboard when one exists; returns true either way so the long
        // press does not also count as a click.
        menuButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String uuid = uuidProvider.getUuid();
                if (uuid != null) {
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("uuid", uuid));
                    Toast.makeText(MainActivity.this, "UUID скопирован в буфер обмена\n" +
                            uuid, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text drives queryWatcher's reset path (clear button hidden,
                // provider reset), then focus and keyboard return to the box.
                queryView.setText("");
                showKeyboard();
            }
        });

        queryView.addTextChangedListener(queryWatcher);
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions submits; IME_NULL comes from a hardware Enter with a
                // key event, and only ACTION_DOWN is accepted so one key press does not submit
                // twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitSearch("input");
                    return true;
                }
                return false;
            }
        });

        View.OnClickListener voiceButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        };
        voiceButton.setOnClickListener(voiceButtonClickListener);
        // Hidden until onResume calls setVoiceButtonVisible, which checks text, dialog state and
        // voice availability.
        voiceButton.setVisibility(View.GONE);

        final View scroll = ViewFinder.find(this, ResourceIds.Ids.scroll);
        // Touching the results list hides the keyboard; returning false leaves the touch to the
        // scroll view so scrolling still works.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(TAG, "Scroll View - on Touch");
                hideKeyboard();
                return false;
            }
        });

        // One inflated section per provider, registered under the provider key so results can be
        // routed to the right container.
        providersLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < providers.getProviderCount(); i ++) {
            SearchProvider provider = providers.getProvider(i);
            View partialSearchLayout = inflater.inflate(ResourceIds.LayoutIds.lannovo_search_provider, providersLayout, false);
            final LinearLayout providerList = (LinearLayout) partialSearchLayout.findViewById(ResourceIds.Ids.providerList);
            ProviderSection section = new ProviderSection(this, providerList, provider);
            providers.registerSection(provider.getKey(), section);
            providersLayout.addView(partialSearchLayout);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch("input");
            }
        });

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever URI the FabLinkProvider returns in a viewing activity.
                final Uri friendUri = SearchComponents.getFabLinkProvider().getUri();
                startActivity(new Intent(Intent.ACTION_VIEW, friendUri));
            }
        });

        // Loaded only after every section is registered, so results have a section to land in.
        providers.load();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so the filter must name that scheme or
        // none of them match.
        filter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scheme-specific part of the "package:" URI is the package name that changed.
                final String packageName = intent.getData().getEncodedSchemeSpecificPart();
                providers.onPackageChanged(MainActivity.this, intent.getAction(), packageName);
            }
        };
        // Registered for the activity's lifetime; onDestroy unregisters it, so both must stay
        // paired.
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * Resets state even when the dialog has already closed, so dialogShowing is false afterwards
     * whenever a dialog was stored.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialogShowing = false;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Does nothing when no speech engine factory exists; when checkPermissions returns false the
     * recognizer is not started here, and only onRequestPermissionsResult can start it later.
     */
    final void startVoiceSearch() {
        dismissDialog();
        final SpeechEngineFactory factory = LannoVo.getSpeechEngineFactory(this);
        if (factory != null) {
            final boolean hasPermission = PermissionUtils.checkPermissions(this, this, factory.getRequiredPermissions());
            if (hasPermission) {
                launchVoiceRecognizer();
            }
        }
    }

    /**
     * Request code 248 is matched in onActivityResult to take the recognized text; "en-US" is the
     * fallback language passed to ConfigUtils2.getLanguage.
     */
    private void launchVoiceRecognizer() {
        if (SearchComponents.isVoiceSearchSupported(this)) {
            final String lang = ConfigUtils2.getLanguage(this, "en-US");
            startActivityForResult(VoiceSearchActivity.createIntent(this, lang), 248);
        } else {
            Toast.makeText(this, "Not supported", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleVoiceIntent(Intent intent) {
        final boolean voiceSearch = intent.getBooleanExtra("voice_search", false);
        if (voiceSearch) {
            startVoiceSearch();
        }
    }

    /**
     * Counts notification-bar clicks with a cap: stored 0 becomes 1 and the local copy 1 restarts
     * the notification service; stored 1 becomes 2 with no restart; stored 2 is left as is. So the
     * restart happens only on the first counted click.
     */
    private void handleBarIntent(Intent intent) {
        final boolean fromNotification = isFromNotification(intent);
        if (fromNotification && notificationPreferences.isBarEnabled()) {
            int nbClickedCount = notificationPreferences.getNbClickedCount();
            if (nbClickedCount <= 1) {
                notificationPreferences.edit()
                        .setNbClickedCount(nbClickedCount + 1)
                        .apply();
            }
            nbClickedCount++;
            if (nbClickedCount == 1) {
                NotificationServiceStarter.restartOnSettingChanged(this);
            }
        }
        if (fromNotification) {
            // A non-empty "query" extra marks the trend query active; with "proceed_to_serp" it is
            // searched at once with source "bar_trend", otherwise the box is focused with its text
            // selected for overtyping.
            final String trend = intent.getStringExtra("query");
            providers.setTrendQueryActive(!TextUtils.isEmpty(trend));

            if (intent.getBooleanExtra("proceed_to_serp", false)) {
                setQuery(trend);
                submitSearch("bar_trend");
            } else {
                queryView.requestFocus();
                queryView.selectAll();
            }
        }
    }

    private static boolean isFromNotification(Intent intent) {
        return "notification".equals(intent.getStringExtra("from"));
    }

    private void runStartup() {
        Logger.debug(TAG, "RUNNING STARTUP");
        uuidProvider.startup();
    }

    /**
     * Reloads providers and clears the query on every new intent; getIntent still returns the
     * launch intent, so onResume keeps testing that one while this method handles the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        providers.reload();
        if (intent != null && intent.getBooleanExtra("fake_intent", false)) {
            runStartup();
        }
        setQuery("");
        clidHelper.processIntent(intent);
        // Set before handling so the following onResume skips its own voice-extra handling.
        intentHandled = true;
        if (intent != null) {
            handleVoiceIntent(intent);
            handleBarIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Intent intent = getIntent();
        // Startup runs on each resume unless the screen was launched from the notification.
        if (intent == null || !isFromNotification(intent)) {
            runStartup();
        }

        // Collapse the status bar through the hidden StatusBarManager API
        try {
            Object statusBarService = getSystemService("statusbar");
            if (statusBarService != null) {
                Method collapse = statusBarService.getClass().getMethod("collapse");
                collapse.invoke(statusBarService);
            }
        } catch (Throwable t) {
            Logger.debug(TAG, "Can't close statusbar");
        }

        // Handles the voice extra only once, and only if onNewIntent has not already done so.
        if (!intentHandled) {
            intentHandled = true;
            if (intent != null) {
                handleVoiceIntent(intent);
            }
        }

        // First resume: clid processing, bar handling and a possible promo; both processIntent
        // calls receive getIntent's value, which may be null here.
        if (firstResume) {
            firstResume = false;
            clidHelper.processIntent(intent);

            if (intent != null) {
                handleBarIntent(intent);
            }

            // A promo is skipped when the launch asked for voice search or an immediate search, so
            // it does not cover that flow.
            final boolean voiceSearch = intent != null && (intent.getBooleanExtra("voice_search", false)
                    || intent.getBooleanExtra("proceed_to_serp", false));
            final boolean mayShowPromo = !voiceSearch;
            if (mayShowPromo) {
                final PromoHelper promoHelper = new PromoHelper(getApplicationContext());
                final PromoManager promoManager = SearchComponents.getPromoManager();
                Logger.debug(PromoManager.TAG, "May be show promo");
                final PromoData promoData = promoManager.promoDataProvider.getPromoData(promoManager.context);
                Logger.debug(PromoManager.TAG, "Show promo");
                final String promoPackageName = promoData.packageName;
                final long installDialogCloseTime = promoManager.preferences.getInstallDialogCloseTime();
                Logger.debug(PromoManager.TAG, "Close time: " + String.valueOf(installDialogCloseTime)
                        + " now: " + System.currentTimeMillis());
                final int mainActivityLaunchCount = promoManager.preferences.getMainActivityLaunchCount();
                Logger.debug(PromoManager.TAG, "Main activity launch count: " + String.valueOf(mainActivityLaunchCount));
                final int installDialogCloseCount = promoManager.preferences.getInstallDialogCloseCount();
                Logger.debug(PromoManager.TAG, "Close count: " + String.valueOf(installDialogCloseCount));
                // All must hold: launch count above 1, fewer than 3 closes, more than the repeat
                // interval since the last close, network up, promo package absent. Example: count
                // 2, closes 2, close long ago, online, not installed gives true; closes 3 gives
                // false.
                final boolean promoNeeded = mainActivityLaunchCount > 1 && installDialogCloseCount < 3
                        && System.currentTimeMillis() - installDialogCloseTime > promoManager.promoConfig.getRepeatInterval()
                        && NetworkStateProvider.isNetworkAvailable(promoManager.context)
                        && !ConfigUtils2.isAppInstalled(promoManager.context, promoPackageName);
                if (promoNeeded) {
                    Logger.debug(PromoManager.TAG, "Launching promo");
                    // Posted 500 ms later on the main looper rather than run inline inside
                    // onResume.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new PromoLauncher(promoManager, promoHelper, promoData), 500L);
                } else {
                    Logger.debug(PromoManager.TAG, "Promo not needed");
                }
            }
        } else {
            final Date lastCacheUpdate = LannoVo.getUpdateInfo().getLastUpdateDate();
            // Cache with no update date, or older than cacheLifetime in milliseconds, is
            // invalidated and reloaded; a fresh cache is left alone.
            if (lastCacheUpdate == null || new Date().getTime() - lastCacheUpdate.getTime() > CacheConstants.cacheLifetime) {
                Logger.debug(TAG, "INVALIDATING CACHE");
                providers.invalidate();
                providers.load();
            }
        }

        showKeyboard();

        Logger.debug(TAG, "RESUME");
        providers.onResume();

        // Soft input mode is set for the current orientation and the voice button state is
        // recomputed on every resume.
        setSoftInputMode2(getResources().getConfiguration().orientation);
        setVoiceButtonVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "PAUSE");

        providers.onPause();
        // Closing the permission dialog on pause also clears dialogShowing, so a result arriving
        // later does not start the recognizer.
        dismissDialog();
    }

    @Override
    public final void onPermissionDialogShown(int requestId, Dialog dialog) {
        if (requestId == 128) {
            this.dialog = dialog;
            dialogShowing = true;
        }
    }

    @Override
    public final void onPermissionDialogDismissed(int code) {
        if (code == 128) {
            dialogShowing = false;
            dialog = null;
        }
    }

    @Override
    public final void onPermissionsRequested(int code) {
        if (code == 128) {
            dialogShowing = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array, which the platform delivers for an interrupted request, is
        // ignored.
        if (permissions.length != 0) {
            final Set<String> grantedPermissions = PermissionUtils.getGrantedPermissions(this, permissions, grantResults);

            if (requestCode == 128) {
                boolean packageWasUpdated = false;
                try {
                    // True when clidHelper reports this app as the active package; an
                    // InterruptedException leaves it false, so no restart follows.
                    packageWasUpdated = getPackageName().equals(clidHelper.getActivePackageName());
                } catch (InterruptedException ignored) {
                }

                if (packageWasUpdated) {
                    NotificationServiceStarter.restartOnSettingChanged(this);
                }
                // Starts the recognizer only if the dialog flow is still marked active and every
                // key of the factory's required-permission map was granted.
                if (dialogShowing) {
                    dialogShowing = false;
                    SpeechEngineFactory factory = LannoVo.getSpeechEngineFactory(this);
                    if (factory != null
                            && grantedPermissions.containsAll(factory.getRequiredPermissions().keySet())) {
                        launchVoiceRecognizer();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig != null) {
            // Re-applies the soft input mode because the orientation change is delivered here
            // instead of recreating the activity.
            setSoftInputMode2(newConfig.orientation);
        }
    }

    private final TextWatcher queryWatcher = new TextWatcher() {
        private long now;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit drops the stored voice text, so a changed query is not reported as voice;
            // onActivityResult sets voiceQuery after setQuery for this reason.
            if (voiceQuery != null) {
                voiceQuery = null;
            }

            // On the first character the clear button shows and the voice button hides; on empty
            // the screen resets, including the section filter and the suggest-shown flag.
            if (s.length() > 0) {
                if (!hasText) {
                    clearButton.setVisibility(View.VISIBLE);
                    setVoiceButtonVisible(false);

                    hasText = true;
                    floatingButton.b(true);
                }
            } else if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                setVoiceButtonVisible(true);
                hasText = false;
                currentProvider = null;
                floatingButton.a(true);
                suggestShown = false;
            }

            // A history section chosen earlier stops applying once the user types.
            if (s.length() > 0 && currentProvider != null && currentProvider.provider instanceof HistorySearchProvider) {
                currentProvider = null;
            }

            now = System.currentTimeMillis();
            // Throttles requests: with edits at 0, 200 and 400 ms and lastQueryTime long past, the
            // first runs at once and sets lastQueryTime to 0, and the next two each re-schedule,
            // so one more run follows at 900 ms.
            if (now - lastQueryTime > 500L) {
                lastQueryTime = now;
                // run immediately
                handler.post(suggestRunnable);
            } else {
                handler.removeCallbacks(suggestRunnable);
                handler.postDelayed(suggestRunnable, 500L);
            }
        }
    };

    /**
     * Reads the trimmed query when it runs, so a delayed run uses the latest text.
     */
    final Runnable suggestRunnable = new Runnable() {
        @Override
        public void run() {
            providers.onQueryChanged(getQuery());
        }
    };

    private static final class SuggestAdapter extends InstantSuggestView.SuggestAdapter {
        /**
         * Starts as an empty list so getCount is 0 before any suggestions arrive; getItem unwraps
         * the Suggest from each TempSuggestItem.
         */
        List<TempSuggestItem> items = Collections.emptyList();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Suggest getItem(int position) {
            return items.get(position).getSuggest();
        }
    }

    final SuggestAdapter suggestAdapter = new SuggestAdapter();

    /**
     * Inner class, so it reads the activity's query view, statistics, suggestAdapter and providers
     * directly.
     */
    public final class ProviderSection {
        final SearchProvider provider;
        private final ViewGroup container;
        private final SearchActivity host;
        private List<? extends SearchItem> items;

        ProviderSection(SearchActivity host, ViewGroup container, SearchProvider provider) {
            this.container = container;
            this.host = host;
            this.provider = provider;
        }

        @SuppressWarnings("unchecked")
        final <T extends SearchItem> void updateItems(List<T> items) {
            if (!items.isEmpty() && !suggestShown && queryView.getText().length() > 0) {
                suggestShown = true;
                statistics.reportEvent("lannovo_suggest_shown", Statistics.sourceParams(0));
            }
            if (provider instanceof SuggestionsSearchProvider) {
                suggestAdapter.items = (List<TempSuggestItem>) (List) items;
                suggestAdapter.dispatchChanged();
            } else {
                this.items = items;
                renderItems();
            }
        }

        /**
         * Clears the container first, so an empty or null list leaves the section blank.
         */
        final void renderItems() {
            container.removeAllViews();
            if (items == null || items.size() == 0) {
                return;
            }

            // Caps at 10 rows unless a suggestion provider is unlimited: 25 items show 10, or all
            // 25 in that case; null entries still use up the cap, so 12 items with one null show
            // 9.
            int limit = items.size() < 10 ? items.size() : 10;
            if (provider instanceof SuggestionsSearchProvider && !providers.isSuggestLimited()) {
                limit = items.size();
            }
            LayoutInflater inflater = LayoutInflater.from(host);
            for (int i = 0; i < limit; i++) {
                final SearchItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                final View view = inflater.inflate(item.getViewId(), container, false);

                item.drawView(host, view);

                // Each row gets a context menu and carries its item as its tag, which
                // onCreateContextMenu reads back.
                registerForContextMenu(view);

                view.setTag(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statistics.reportItemClick(item.getItemType(), item.isFromHistory());
                        final String title = item.getTitle();
                        // Rows with an empty title do nothing beyond the click statistic; the
                        // others fill the box, report a search when the item goes to the results
                        // page, and open the item.
                        if (!TextUtils.isEmpty(title)) {
                            setQuery(title);
                            if (item.proceedsToSerp()) {
                                String source;
                                // Source is "history" for history items, "example" for type 0,
                                // "suggest_trend" for type 7; any other type logs an error and
                                // falls back to "history".
                                if (item.isFromHistory()) {
                                    source = "history";
                                } else {
                                    final int itemType = item.getItemType();
                                    switch (itemType) {
                                        case 0:
                                            source = "example";
                                            break;
                                        case 7:
                                            source = "suggest_trend";
                                            break;
                                        default:
                                            LannoVo.logError(new IllegalArgumentException(
                                                    "Couldn't perform search with this type=" + itemType));
                                            source = "history";
                                            break;
                                    }
                                }
                                statistics.reportSearch(source, uuidProvider.getUuid());
                            }
                            openItem(item);
                        }
                    }
                });

                container.addView(view);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Every view registered here came from renderItems, so the tag is always a SearchItem.
        final SearchItem item = (SearchItem) v.getTag();

        // Only history items get a delete entry (menu id 112); deleting refreshes the results so
        // the row disappears.
        if (item.isFromHistory()) {
            final MenuItem deleteMenuItem = menu.add(0, 112, 0,
                    getString(ResourceIds.StringIds.lannovo_suggest_menu_delete_from_history));
            deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    providers.removeFromHistory(item);
                    providers.refreshResults();
                    return true;
                }
            });
        }
    }

    /**
     * Clears the trend flag, saves history only when the "save-search-history" feature is enabled,
     * and logs a missing target activity instead of crashing.
     */
    final void openItem(SearchItem item) {
        providers.setTrendQueryActive(false);
        if (SearchComponents.getFeatureFlags().isEnabled("save-search-history")) {
            providers.addToHistory(item);
        }
        hideKeyboard();
        try {
            startActivity(item.getIntent());
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "", e);
        }
    }

    final void setVoiceButtonVisible(boolean visible) {
        // Shown only when asked for, the box is empty, and either a permission dialog is active or
        // voice search is available.
        final boolean show = visible && TextUtils.isEmpty(queryView.getText()) && (dialogShowing || voiceChecker.isVoiceAvailable(this));
        voiceButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setSoftInputMode2(int currentOrientation) {
        // Landscape pans the window over the keyboard; other orientations resize the layout around
        // it.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested at once, but the keyboard is shown 500 ms later through the view's queue,
     * after the window can accept input.
     */
    final void showKeyboard() {
        queryView.requestFocus();
        queryView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(queryView, 0);
                }
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 127 reloads providers and restarts the notification service; 248 is the voice
        // recognizer result.
        if (requestCode == 127 && resultCode == RESULT_OK) {
            providers.reload();
            NotificationServiceStarter.restartOnSettingChanged(this);
        } else if (requestCode == 248 && resultCode == RESULT_OK) {
            final String result = data.getStringExtra("result");
            // setQuery first, since its text change clears voiceQuery; assigning afterwards keeps
            // the voice text for submitSearch.
            setQuery(result);
            voiceQuery = result;
            submitSearch("voice");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key only brings back the keyboard rather than starting a search.
        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
            showKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (currentProvider != null) {
            currentProvider = null;
            providers.refreshResults();
        } else if (!TextUtils.isEmpty(getQuery())) {
            setQuery("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final String getQuery() {
        // Trimmed, so a query of only spaces counts as empty everywhere.
        return queryView.getText().toString().trim();
    }

    public final void setQuery(String query) {
        // Setting text runs queryWatcher synchronously; the cursor is then moved to the end.
        queryView.setText(query);
        queryView.setSelection(queryView.getText().length());
    }

    /**
     * Blank queries are ignored; otherwise the query becomes a SuggestSearchItem carrying any
     * voice text and is reported under the given source before opening.
     */
    public final void submitSearch(String source) {
        String query = getQuery();
        if (!TextUtils.isEmpty(query)) {
            final SuggestSearchItem item = new SuggestSearchItem(query, true);
            if (voiceQuery != null) {
                item.setVoiceQuery(voiceQuery);
            }
            statistics.reportSearch(source, uuidProvider.getUuid());
            openItem(item);
        }
    }
}
