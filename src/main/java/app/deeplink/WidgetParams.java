/*
 * Default widget tracking parameters: DEFAULT appends a fixed utm_source, a fixed utm_medium and a
 * fixed numeric utm_campaign to each uri it transforms.
 */
package app.deeplink;

import java.util.Map;

import net.StringMap;

abstract class WidgetParams extends ParamUriTransformer {
    public static final UriTransformer DEFAULT = new WidgetParams() {
        private final StringMap map;

        {
            // The map is filled once, when DEFAULT is created, and shared by every caller.
            StringMap stringMap = new StringMap<>(3);
            stringMap.put("utm_source", "android-search-widget");
            stringMap.put("utm_medium", "traffic");
            stringMap.put("utm_campaign", String.valueOf(6033000));
            map = stringMap;
        }

        @Override 
        protected final Map<String, String> params() {
            return map;
        }
    };
}
