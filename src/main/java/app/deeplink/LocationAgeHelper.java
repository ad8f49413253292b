/*
 * Holds a lazily created process-wide instance and computes how old a Location fix is, in
 * milliseconds.
 */
package app.deeplink;

import android.location.Location;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

public final class LocationAgeHelper {

    @Nullable
    private static volatile LocationAgeHelper instance;

    @NonNull
    private static final Object lock = new Object();

    private LocationAgeHelper() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the lock lets only one be created.
     */
    public static LocationAgeHelper getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new LocationAgeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Both clocks count from boot, e.g. a fix stamped 7,000,000,000 ns read at 10,000 ms elapsed
     * is 3,000 ms old.
     */
    public static long getLocationAge(@NonNull Location location) {
        final long nanoTime = TimeUnit.NANOSECONDS.toMillis(location.getElapsedRealtimeNanos());
        return SystemClock.elapsedRealtime() - nanoTime;
    }
}
