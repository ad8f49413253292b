/*
 * Maps one uri to another; IDENTITY returns its input unchanged, null included.
 */
package app.deeplink;

import android.net.Uri;

public interface UriTransformer {
    UriTransformer IDENTITY = new UriTransformer(){
        @Override public final Uri transform(Uri original) {
            return original;
        }
    };

    Uri transform(Uri original);
}
