/*
 * Geo action that adds zoom=14 and no-balloon=1 after the coordinates and passes the finished uri
 * through UriSigner.INSTANCE, so the signer receives the uri with every parameter.
 */
package app.deeplink;

import android.net.Uri;

public final class ZoomedGeoAction extends GeoIntentAction {
    ZoomedGeoAction(Uri uri, String lat, String lon) {
        super(uri, lat, lon);
    }

    @Override 
    protected final Uri finishUri(Uri.Builder builder) {
        return UriSigner.INSTANCE.transform(builder.build());
    }

    @Override 
    protected final Uri.Builder appendLocation(Uri.Builder builder) {
        return super.appendLocation(builder)
            .appendQueryParameter("zoom", "14")
            .appendQueryParameter("no-balloon", "1");
    }
}
