/*
 * Base transformer that appends the query parameters a subclass returns from params() to a uri.
 */
package app.deeplink;

import android.net.Uri;

import java.util.Map;

import app.util2.UriUtils;

public abstract class ParamUriTransformer implements UriTransformer {
    public final Uri.Builder appendParams(Uri.Builder builder) {
        UriUtils.appendQueryParams(builder, params());
        return builder;
    }

    @Override
    public Uri transform(Uri uri) {
        // A null uri gives null, and null params leave the uri as it was; params() is called once
        // per transform.
        if (uri != null) {
            Map<String, String> params = params();
        
            if (params != null) {
                Uri.Builder builder = uri.buildUpon();
                UriUtils.appendQueryParams(builder, params);
                uri = builder.build();
            }
        
            return uri;
        } else {
            return null;
        }
    }

    protected abstract Map<String, String> params();
}
