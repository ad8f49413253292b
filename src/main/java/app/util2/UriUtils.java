/*
 * Uri query helpers: one appends a map's entries as parameters, the other reads widgetId as an
 * Integer.
 */
package app.util2;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class UriUtils {

    public static void appendQueryParams(Uri.Builder builder, Map<String, String> queryParams) {
        if (queryParams == null || queryParams.isEmpty()) return;

        Set<Map.Entry<String, String>> entries = queryParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    public static Integer getWidgetId(Uri uri) {
        String idStr = uri.getQueryParameter("widgetId");

        if (idStr == null) return null;

        try {
            return Integer.parseInt(idStr);
        } catch (NumberFormatException ex) {
            // A missing or non-numeric value, such as "12a" or a number outside int range, gives
            // null instead of an exception.
            return null;
        }
    }

}
