/*
 * Geo intent action whose location URI gets z=14 and l=trf appended after the parameters the base
 * class adds.
 */
package app.deeplink;

import android.net.Uri;

public final class WidgetQueryUri extends GeoIntentAction {

    WidgetQueryUri(Uri uri, String queryParameter, String param2) {
        super(uri, queryParameter, param2);
    }

    @Override
    protected final Uri.Builder appendLocation(Uri.Builder uriBuilder) {
        return super.appendLocation(uriBuilder)
                .appendQueryParameter("z", "14")
                .appendQueryParameter("l", "trf");
    }
}
