/*
 * Constant sets of informer type names and traffic status names, filled once in the static block,
 * plus a case-insensitive status check.
 */
package app.rates;

import androidx.annotation.Nullable;

import java.util.HashSet;

public final class InformerTypes {

    /**
     * Holds "traffic", "weather" and "currency". The first two match the keys that TrafficInfo and
     * WeatherInfo return.
     */
    public static final HashSet<String> TYPES = new HashSet<>(3);

    /**
     * The traffic statuses isValidStatus accepts, upper-cased.
     */
    public static final HashSet<String> VALID_STATUSES = new HashSet<>(4);

    public static boolean isValidStatus(@Nullable final String status) {
        // Compares case-insensitively against literals rather than against the set. A null status
        // yields false.
        return "GREEN".equalsIgnoreCase(status) ||
                "YELLOW".equalsIgnoreCase(status) ||
                "RED".equalsIgnoreCase(status) ||
                "GREY".equalsIgnoreCase(status);
    }

    static {
        TYPES.add("traffic");
        TYPES.add("weather");
        TYPES.add("currency");
        VALID_STATUSES.add("GREEN");
        VALID_STATUSES.add("YELLOW");
        VALID_STATUSES.add("RED");
        VALID_STATUSES.add("GREY");
    }
}
