/*
 * Sums, in one process-wide instance, the time between each spotter start and its stop, using
 * elapsedRealtime so time spent asleep counts too.
 */
package ru.yandex.speechkit.internal;

import android.os.SystemClock;

/**
 * Counts how long the phrase spotter keeps the microphone busy, which is what drains energy.
 */
public final class EnergyStats {
    private static final EnergyStats INSTANCE = new EnergyStats();

    private long spotterStartedAt = -1;
    private long spotterActiveMs;

    private EnergyStats() {
    }

    public static EnergyStats getInstance() {
        return INSTANCE;
    }

    public synchronized void onPhraseSpotterStarted() {
        // A second start before a stop is ignored, so the first start time is kept.
        if (spotterStartedAt < 0) {
            spotterStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onPhraseSpotterStopped() {
        // A stop with no running start adds nothing; a start at 1000 ms and a stop at 4000 ms add
        // 3000 ms.
        if (spotterStartedAt >= 0) {
            spotterActiveMs += SystemClock.elapsedRealtime() - spotterStartedAt;
            spotterStartedAt = -1;
        }
        SKLog.d("phrase spotter active " + spotterActiveMs + " ms in total");
    }

    public synchronized long getPhraseSpotterActiveMs() {
        return spotterActiveMs;
    }
}
