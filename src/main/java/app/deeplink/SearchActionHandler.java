/*
 * Appends the actions for a text or voice search to a HandlerChain: an in-app viewport search view
 * first, then, when a logo URI provider exists, browser and browsable actions for the provider's
 * URI. Both URIs receive the caller's extra parameters and the identity parameters; only the
 * viewport URI also gets hist=true.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

import logo.LogoUriProvider;
import app.prefs.BaseInfo;
import ru.yandex.common.clid.AppEntryPoint;
import lannovo.trends.UriFactory;

public final class SearchActionHandler implements EntryPointTracker {
    @NonNull
    private static final UriTransformer historyParams =
            new UriTransformers.MapUriTransformer(Collections.singletonMap("hist", String.valueOf(true)));

    public void handle(@NonNull final Context context, @NonNull final HandlerChain intentSink,
                       @Nullable final LogoUriProvider logoUriProvider, @NonNull final BaseInfo info, @NonNull final String query,
                       @Nullable final String searchType, @Nullable final String clid, @NonNull final AppEntryPoint entryPoint,
                       final int logoFlags, @Nullable final Map<String, String> additionalParams) {
        // Caller params are added before identity params, and the identity provider always
        // requests the device id too.
        UriTransformerChain.Builder chainBuilder = new UriTransformerChain.Builder();
        if (additionalParams != null) {
            chainBuilder.add(new UriTransformers.MapUriTransformer(additionalParams));
        }
        chainBuilder.add(new IdentityParamsProvider(info, true));
        final UriTransformerChain transformerChain = chainBuilder.build();

        // The outer chain wraps the first one, so the logo URI below reuses the first chain
        // without the history flag.
        chainBuilder = new UriTransformerChain.Builder();
        chainBuilder.add(transformerChain);
        // query is declared non-null, but an empty one omits hist.
        if (!TextUtils.isEmpty(query)) {
            // Add extra parameter for history query.
            chainBuilder.add(historyParams);
        }
        final Uri searchUri = UriFactory.viewportUri(query, chainBuilder.build());
        intentSink.append(new ViewUriAction(searchUri, entryPoint, clid));

        if (logoUriProvider != null) {
            // A search type of "voice" marks the logo URI as voice; logoFlags come from
            // handleSearch in DeepLinkHandler.
            final Uri logoUri = logoUriProvider.buildUri(context, query,
                    "voice".equals(searchType),
                    logoFlags, transformerChain);
            intentSink.append(new BrowserUriHandler(logoUri));
            intentSink.append(new BrowsableUriIntent(logoUri));
        }
    }
}
