/*
 * Measures the elapsed time from startTiming to the next reportStartupDuration and records it in a
 * histogram. The start is then reset to -1, so each start is reported at most once.
 */
package startup;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

public final class StartupTimer {
    private static long startTimeMs = -1;

    public static void startTiming() {
        startTimeMs = SystemClock.elapsedRealtime();
    }

    public static void reportStartupDuration() {
        if (startTimeMs >= 0) {
            long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
            MetricHolder.untilStartInitMetric.record(durationMs, TimeUnit.MILLISECONDS);
            startTimeMs = -1;
        }
    }

    /**
     * The metric is created on the first report, not when StartupTimer loads.
     */
    private static final class MetricHolder {
        static final EventLogger untilStartInitMetric = HistogramFactory.create("Init.Lazy.UntilStartInit");
    }
}
