/*
 * Builds a path-style string from an ordered map of event fields. Each key and value is passed to
 * a shared ValidationLog before it is appended.
 */
package renveto;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import validation.ValidationLog;

public final class PayloadEncoder {
    // region Properties
    private static final ValidationLog sanitizer;
    // endregion

    static {
        sanitizer = new ValidationLog();
    }

    public static final String encode(LinkedHashMap eventData) {
        StringBuilder builder = new StringBuilder();
        Set entrySet = eventData.entrySet();
        for (Object entry : entrySet) {
            Map.Entry entryCast = (Map.Entry) entry;

            // Keys and values must be Strings, or these casts throw ClassCastException.
            String key = (String) entryCast.getKey();
            String value = (String) entryCast.getValue();

            String msgKey = "Invalid Click Daemon event key " + key;
            sanitizer.validate(key);

            String msgValue = "Invalid Click Daemon event value " + value;
            sanitizer.validate(value);

            builder.append("/");
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
        builder.append("/*");
        String result = builder.toString();
        return result;
    }
}
