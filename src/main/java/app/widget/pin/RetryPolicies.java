/*
 * Builds the default RetryPolicy for polling a pin request: two checks, the first 250 ms after the
 * request and the second 2000 ms after that.
 */
package app.widget.pin;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class RetryPolicies {
    
    private static final long SHORT_DELAY = TimeUnit.MILLISECONDS.toMillis(250L);
    private static final long LONG_DELAY = TimeUnit.SECONDS.toMillis(2L);
    
    @NonNull
    public static RetryPolicy createRetryPolicy() {
        long[] delays = {SHORT_DELAY, LONG_DELAY};
        return new BackoffRetryPolicy(delays);
    }
    
    private static final class BackoffRetryPolicy implements RetryPolicy {
        private final int maxAttempts;
        @NonNull
        private final long[] delays;
        private int attempts;
        
        BackoffRetryPolicy(long... delays) {
            this.attempts = 0;
            // The attempt cap is fixed at 2, independent of how many delays are passed in.
            this.maxAttempts = 2;
            this.delays = Arrays.copyOf(delays, delays.length);
        }
        
        @Override
        public boolean hasNext() {
            return this.attempts < this.maxAttempts;
        }
        
        @Override
        public long nextDelay() {
            // Uses post-increment, so the first call returns delays[0] (250) and the second
            // returns delays[1] (2000). attempts then equals 2 and hasNext is false. The counter
            // is instance state, so a reused policy starts out spent.
            int idx = this.attempts++;
            return this.delays[idx];
        }
    }
}
