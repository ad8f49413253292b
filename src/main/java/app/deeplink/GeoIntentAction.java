/*
 * Builds a location intent by adding lat and lon query parameters to the base intent's data, then
 * lets a subclass finish the uri.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

abstract class GeoIntentAction extends WidgetAction {
    private Intent builtIntent;
    private final String lat;
    private final String lon;

    GeoIntentAction(Uri uri, String lat, String lon) {
        super(uri, WidgetParams.DEFAULT);
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    final Intent buildIntent() {
        // Built once from the base intent and cached.
        if (builtIntent == null) {
           
            Intent targetIntent = intent;

           
            if (targetIntent != null) {
              
                // The base intent must carry data, or getData() throws a NullPointerException.
                // appendLocation runs before finishUri, so a subclass that post-processes the uri
                // sees every parameter.
                Uri uri = finishUri(appendLocation(targetIntent.getData().buildUpon()));
                // setData returns the same intent, so the cached value is the base intent itself,
                // now holding the new uri.
                builtIntent = targetIntent.setData(uri);
            } else {
                builtIntent = null;
            }
        }
        return builtIntent;
    }

  
    protected Uri finishUri(Uri.Builder builder) {
        return builder.build();
    }

   
    protected Uri.Builder appendLocation(Uri.Builder builder) {
     
        // Both coordinates are needed: with lat=1 and an empty lon, the builder is returned
        // unchanged.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            return builder
                   .appendQueryParameter("lat", lat)
                   .appendQueryParameter("lon", lon);
        } else {
            return builder;
        }
    }
}
