/*
 * Dispatches an incoming link on its first path segment: "search" and "nav" run a search or open a
 * target URL, "homepage" opens the start page, "app" launches an installed package, and
 * "chooser-report" only records which app the user picked. Each acting path collects actions in a
 * HandlerChain, wraps it with WidgetTypeDecorator when the extras name a widget type, and runs it
 * with handle(context). Results are reported through SuggestHolder, tagged with the link's
 * "initiator" parameter. A clid comes from the link or, when the link has none, from ClidManager
 * for the link's AppEntryPoint.
 */
package app.deeplink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.delegate.DelegatingInfo;
import widget.events.SuggestHolder;
import logo.LogoUriProvider;
import net.StringMap;
import app.prefs.BaseInfo;
import ru.yandex.common.clid.AppEntryPoint;
import ru.yandex.common.clid.ClidManager;
import lannovo.trends.UriFactory;

public final class DeepLinkHandler implements UriHandler {
    /**
     * Supplies the clid for an entry point when the link carries none; its getClid call can be
     * interrupted, and the clid then stays null.
     */
    private final ClidManager clidService;
    /**
     * When null, the homepage and search paths add no logo browser actions.
     */
    @Nullable
    private final LogoUriProvider logoProvider;
    @NonNull
    private final SuggestHolder suggestHolder;
    /**
     * Source of the device UUID attached to search reports; the constructor takes a DelegatingInfo
     * and stores it here as a BaseInfo.
     */
    @NonNull
    private final BaseInfo info;
    /**
     * handleSearch casts this to SearchActionHandler, so that is the type it must have at runtime.
     */
    @NonNull
    private final EntryPointTracker tracker;

    public DeepLinkHandler(@NonNull ClidManager clidService,
                           @Nullable LogoUriProvider logoProvider,
                           @NonNull SuggestHolder suggestHolder,
                           @NonNull DelegatingInfo info,
                           @NonNull final EntryPointTracker tracker) {
        this.clidService = clidService;
        this.logoProvider = logoProvider;
        this.suggestHolder = suggestHolder;
        this.info = info;
        this.tracker = tracker;
    }

    /**
     * Substitutes "unknown" when the parameter is missing or empty, so every report gets a
     * non-null tag.
     */
    @NonNull
    private static String getInitiator(@NonNull Uri uri) {
        String initiator = uri.getQueryParameter("initiator");
        if (TextUtils.isEmpty(initiator)) {
            initiator = "unknown";
        }
        return initiator;
    }

    /**
     * Returns the chain unchanged unless the extras carry a "lannovo_widget_type" string; null
     * extras or an absent key mean no decoration.
     */
    @NonNull
    private static ResultHandler wrapWithWidgetType(@Nullable final Bundle extras,
                                                    HandlerChain handler) {
        final String widgetType = extras == null ? null : extras.getString("lannovo_widget_type");
        if (widgetType != null) {
            return WidgetTypeDecorator.decorate(handler, widgetType);
        }
        return handler;
    }

    /**
     * Returns false for a link with no path segments, an unknown first segment, and the homepage
     * and chooser-report paths; the other paths return true even when they stop early, for example
     * a search link without a query.
     */
    @Override
    public boolean handle(@NonNull final Context context, @NonNull final Uri uri,
                          @Nullable final Bundle extras) {
        final List<String> segments = uri.getPathSegments();
        if (null == segments || segments.isEmpty()) {
            return false;
        }

        switch (segments.get(0)) {
            case "search": {
                final String query = uri.getQueryParameter("query");
                if (TextUtils.isEmpty(query)) {
                    break;
                }

                // A missing entry point falls back to AppEntryPoint.DEFAULT before reaching
                // handleSearch.
                final AppEntryPoint appEntryPoint = AppEntryPoint.fromBundle(extras);
                final Map<String, String> params;
                if (extras != null) {
                    // Extra search parameters travel as a ParcelableParams under
                    // "additional_search_params", the key SearchUiLinkBuilder writes; absent
                    // extras or an absent key leave them null.
                    final ParcelableParams parcelableParams = extras.getParcelable("additional_search_params");
                    if (parcelableParams != null) {
                        params = parcelableParams.getParams();
                    } else {
                        params = null;
                    }
                } else {
                    params = null;
                }
                // The link's "from" value becomes the search type and its "clid" is passed on as
                // is; a null clid makes handleSearch ask ClidManager.
                handleSearch(context, getInitiator(uri), query, uri.getQueryParameter("from"),
                        uri.getQueryParameter("clid"), appEntryPoint == null ? AppEntryPoint.DEFAULT : appEntryPoint,
                        params, extras);

                break;
            }
            case "homepage": {
                AppEntryPoint appEntryPoint = AppEntryPoint.fromBundle(extras);
                if (appEntryPoint == null) {
                    appEntryPoint = AppEntryPoint.DEFAULT;
                }
                String defaultClid = null;

                // On interruption the interrupt flag is restored and defaultClid stays null, so
                // the start page still opens without a clid.
                try {
                    defaultClid = clidService.getClid(appEntryPoint);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Fallback to pass empty clid.
                }
                String initiator = getInitiator(uri);
                // The TrackedAction with the "logo"/"main" tags heads the chain; the URI from
                // UriFactory.mordaUri() follows, then the logo browser and browsable actions when
                // a provider exists.
                final HandlerChain intentSink = new HandlerChain(new TrackedAction(suggestHolder, initiator,
                        "logo", "main"));
                intentSink.append(new ViewUriAction(UriFactory.mordaUri(), appEntryPoint, defaultClid));

                if (logoProvider != null) {
                    Uri logoUri = logoProvider.defaultLogoUri(context);
                    intentSink.append(new BrowserUriHandler(logoUri));
                    intentSink.append(new BrowsableUriIntent(logoUri));
                }

                wrapWithWidgetType(extras, intentSink).handle(context);
                // This path reports false to the caller even after running its chain.
                return false;
            }
            case "app": {
                final String packageName = uri.getQueryParameter("package");
                if (TextUtils.isEmpty(packageName)) {
                    break;
                }
                // Null when the package is not installed or has no launcher activity; the case
                // then breaks and handle returns true without launching anything.
                final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    break;
                }
                // NEW_TASK is required because the Context may not be an Activity; with CLEAR_TASK
                // the app's existing task is replaced by a fresh one. The report comes after the
                // launch, so a throwing startActivity means nothing is reported.
                context.startActivity(launchIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                String initiator = getInitiator(uri);
                suggestHolder.report(initiator, packageName, "suggest", "main", null);
                break;
            }
            case "chooser-report": {
                if (extras == null) {
                    return false;
                }

                final ComponentName selected;
                // Intent.EXTRA_CHOSEN_COMPONENT exists from API 22, so on older devices this path
                // never reports anything.
                if (Build.VERSION.SDK_INT >= 22) {
                    selected = extras.getParcelable(Intent.EXTRA_CHOSEN_COMPONENT);
                } else {
                    selected = null;
                }
                String initiator = getInitiator(uri);
                String searchType = uri.getQueryParameter("query");
                // "packages" lists the packages offered in the chooser; "general" reads as false
                // when absent.
                String[] availablePackageNames = extras.getStringArray("packages");
                boolean alwaysUseThis = extras.getBoolean("general");

                // The selected component, the package list and the "query" value must all be
                // present; the pick is then reported twice, as a chooser choice and as a
                // "navigation" event for its package.
                if (selected != null && availablePackageNames != null && searchType != null) {
                    suggestHolder.reportChooser(initiator, searchType, selected, availablePackageNames, alwaysUseThis);
                    suggestHolder.report(initiator, selected.getPackageName(), "navigation", "main", null);
                }
                return false;
            }
            case "nav": {
                // A non-empty url takes precedence; query only serves as a fallback search.
                final String url = uri.getQueryParameter("url");
                final String query = uri.getQueryParameter("query");

                String initiator = getInitiator(uri);
                AppEntryPoint appEntryPoint = AppEntryPoint.fromBundle(extras);
                if (appEntryPoint == null) {
                    appEntryPoint = AppEntryPoint.DEFAULT;
                }
                final Map<String, String> params;
                if (extras != null) {
                    final ParcelableParams parcelableParams = extras.getParcelable("additional_search_params");
                    if (parcelableParams != null) {
                        params = parcelableParams.getParams();
                    } else {
                        params = null;
                    }
                } else {
                    params = null;
                }

                if (!TextUtils.isEmpty(url)) {
                    final Uri handleUri = Uri.parse(url);
                    final HandlerChain intentSink = new HandlerChain(new TrackedAction(suggestHolder, initiator,
                            "suggest", "url"));
                    // The clid is read from the target URL's own query, not from the nav link.
                    final String clid = handleUri.getQueryParameter("clid");

                    intentSink.append(new BrowserUriHandler(handleUri));
                    intentSink.append(new ViewUriAction(UriFactory.wrapUri(handleUri), appEntryPoint, clid));
                    intentSink.append(new BrowsableUriIntent(handleUri));
                    // If the chain reports it handled nothing and a query exists, the same query
                    // is searched with type "full_text" and the target URL's clid.
                    if (!wrapWithWidgetType(extras, intentSink).handle(context))
                        if (!TextUtils.isEmpty(query)) {
                            handleSearch(context, initiator, query, "full_text", clid,
                                    appEntryPoint, params, extras);
                        }
                } else if (!TextUtils.isEmpty(query)) {
                    // Without a url the query is searched as type "fact" with the nav link's own
                    // clid; with neither url nor query the case breaks and returns true.
                    handleSearch(context, initiator, query, "fact", uri.getQueryParameter("clid"),
                            appEntryPoint, params, extras);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Turns a query into a search: normalises the search type, picks logo flags, adds a tracking
     * parameter for trend suggestions, resolves a clid, lets the tracker append the search actions
     * to a fresh chain, then runs that chain.
     */
    private void handleSearch(@NonNull final Context context, @NonNull String initiator,
                              @NonNull String query, @Nullable String searchType, @Nullable String clid,
                              @NonNull AppEntryPoint appEntryPoint,
                              @Nullable Map<String, String> additionalParams,
                              @Nullable Bundle extras) {
        // A null or empty type becomes "input", which lands in the default flag of 1.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "input";
        }
        // Logo flags depend on the search type.
        int flags;
        // Example: "fact" gives 2, "history" gives 0, and "input" or "voice" give 1.
        switch (searchType) {
            case "top":
            case "line":
            case "fact":
            case "full_text":
            case "suggest_trend":
                flags = 2;
                break;

            case "history":
                flags = 0;
                break;

            default:
                flags = 1;
                break;
        }
        // Trend-suggestion searches carry an extra utm_source entry; the caller's map is copied
        // into a StringMap one larger, so it is not modified, and an existing utm_source is
        // overwritten in the copy.
        if ("suggest_trend".equals(searchType)) {
            if (additionalParams != null) {

                final StringMap<String> newMap = new StringMap<>(additionalParams.size() + 1);
                newMap.putAll(additionalParams);
                newMap.put("utm_source", "android-lannovo-suggest");
                additionalParams = newMap;
            } else {
                // Without caller params an immutable singleton map is used.
                additionalParams = Collections.singletonMap("utm_source", "android-lannovo-suggest");
            }
        }
        String uuid = info.getDeviceUuid();
        // The chain's callback reports each search id it receives together with initiator, UUID
        // and search type.
        final HandlerChain intentSink = new HandlerChain(new ReportingCallback(suggestHolder, initiator, uuid, searchType));
        // Only a null clid triggers the lookup; an empty string taken from a link is kept as is.
        if (clid == null) {
            try {
                clid = clidService.getClid(appEntryPoint);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Fallback to pass empty clid.
            }
        }

        ((SearchActionHandler) tracker).handle(context, intentSink, logoProvider, info, query, searchType, clid,
                appEntryPoint, flags, additionalParams);

        // The tracker has appended its actions by now; the chain runs here, wrapped for the widget
        // type if the extras name one.
        wrapWithWidgetType(extras, intentSink).handle(context);
    }

    /**
     * Holds the report tags fixed at construction and forwards each search id it is given to
     * SuggestHolder.reportSearch.
     */
    private static final class ReportingCallback implements ResultHandler.ResultCallback {
        @NonNull
        private final SuggestHolder reporter;
        @NonNull
        private final String initiator;
        @NonNull
        private final String searchType;
        @NonNull
        private final String uuid;

        ReportingCallback(@NonNull SuggestHolder reporter, @NonNull String initiator, @NonNull String uuid,
                          @NonNull final String searchType) {
            this.reporter = reporter;
            this.initiator = initiator;
            this.searchType = searchType;
            this.uuid = uuid;
        }

        @Override
        public void accept(@NonNull String searchId) {
            reporter.reportSearch(initiator, uuid, searchType, searchId);
        }
    }
}
