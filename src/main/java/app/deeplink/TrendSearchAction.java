/*
 * Text search started from a trend link. The constructor reads the trend_query, trend_type and
 * trend_meta parameters that the trend search link carries, and buildBundle adds them, with
 * tracking values, to the search extras.
 */
package app.deeplink;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ru.yandex.common.clid.AppEntryPoint;
import searchpopup.SearchUi;

final class TrendSearchAction extends SearchLaunchAction {
    private final String meta;
    private final String query2;
    private final String medium;
    private final String source;
    private final String type2;
    private final boolean proceed;
    
    TrendSearchAction(
            Uri uri,
            SearchUi launcher,
            AppEntryPoint entryPoint,
            String queryText,
            boolean proceedFlag,
            String name,
            @Nullable String searchSource,
            String defaultMedium,
            Bundle extras
    ) {
        // Type 0 takes the default branch of SearchLaunchAction.resolve, so this always opens the
        // text search UI, with name as the initiator.
        super(launcher, entryPoint, queryText, 0, name, extras);

        query2 = uri.getQueryParameter("trend_query");
        type2 = uri.getQueryParameter("trend_type");
        meta = uri.getQueryParameter("trend_meta");
        source = searchSource;

        // A utm_medium in the uri takes precedence over defaultMedium.
        String medium = uri.getQueryParameter("utm_medium");
    
        if (medium != null) {
            this.medium = medium;
        } else {
            this.medium = defaultMedium;
        }

        proceed = proceedFlag;
    }

    @Override
    protected final Bundle buildBundle() {
        Bundle bundle = super.buildBundle();
        String query = query2;

    
        // The query and tracking keys are added only for a non-empty trend_query: for
        // ?trend_query=cats&trend_type=t the bundle gets query=cats, query_type=t, both utm values
        // and no utm_trend. proceed_to_search is set in either case.
        if (!TextUtils.isEmpty(query)) {
            bundle.putString("query", query);

            bundle.putString("utm_source", source);
            bundle.putString("utm_medium", medium);
          
            if (meta != null) {
                bundle.putString("utm_trend", meta);
            }

            if (type2 != null) {
                bundle.putString("query_type", type2);
            }
        }

        bundle.putBoolean("proceed_to_search", proceed);
        return bundle;
    }
}
