/*
 * Appends a single-action fallback chain that views the uri with the given entry point and clid,
 * so this app's own handler is preferred when it has one.
 */
package app.deeplink;

import android.net.Uri;

import ru.yandex.common.clid.AppEntryPoint;

public final class UriIntentHelper {
    public static void start(HandlerChain chain, Uri uri, AppEntryPoint app, String clid) {
        ViewUriAction viewUri = new ViewUriAction(uri, app, clid);
        chain.append(new FallbackChain(viewUri));
    }
}
