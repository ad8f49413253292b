/*
 * Builds a transformer that appends a fixed map of query parameters to each uri.
 */
package app.deeplink;

import net.StringMap;

import java.util.Map;

public final class UriTransformers {
    public static UriTransformer create(StringMap params) {
        return new MapUriTransformer(params);
    }

  
    static final class MapUriTransformer extends ParamUriTransformer {
        private final Map<String, String> map;

        MapUriTransformer(Map<String, String> params) {
            // The map is stored by reference, so later changes to it affect every transform.
            map = params;
        }

        @Override 
        protected final Map<String, String> params() {
            return map;
        }
    }
}
