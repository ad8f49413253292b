/*
 * Turns a space-separated string of pairs like "a-b c-d" into the map {a=b, c=d}, and returns null
 * when the string is null or holds no valid pair.
 */
package ru.yandex.lannovo.widget.ext;

import androidx.annotation.Nullable;

import java.util.HashMap;

public final class ElementMapParser {
    @Nullable
    static HashMap parseIdMap(@Nullable String mapping) {
        HashMap<String, String> result = null;
        if (mapping != null) {
            String[] pairs = mapping.split(" ");
            for (String pair : pairs) {
                String[] parts = pair.split("-");
                // Entries such as "a-b-c", "a-" or "-b" are skipped because they do not split into
                // exactly two non-empty parts. A repeated key keeps its last value.
                if (parts.length == 2 && parts[0].length() > 0 && parts[1].length() > 0) {
                    if (result == null) {
                        result = new HashMap<>();
                    }
                    result.put(parts[0], parts[1]);
                }
            }
        }
        return result;
    }
}
