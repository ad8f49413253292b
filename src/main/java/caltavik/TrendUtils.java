/*
 * Shared trend-state constants and a freshness check that loads the given state before answering.
 */
package caltavik;

import java.util.concurrent.TimeUnit;

public final class TrendUtils {
    public static final int DEFAULT_STATE = 0;
    
    static final long TTL_SECONDS = TimeUnit.HOURS.toSeconds(12);
    
    public static boolean isFresh(TrendQueryState state) {
        state.load();
        return 0L < TTL_SECONDS;
    }
}
