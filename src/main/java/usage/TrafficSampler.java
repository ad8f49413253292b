/*
 * Records this app's received and transmitted bytes as per-minute rates in two histograms. start
 * takes the baseline from TrafficStats. Each sample spreads the bytes since then over whole
 * minutes, records one rate per minute and advances the baseline only by what it recorded.
 */
package usage;

import android.net.TrafficStats;
import android.os.Build;
import android.os.DeadSystemException;
import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

final class TrafficSampler {

    static final long INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(60L);

    static final long MIN_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(59L);

    private int uid;

    private long lastRxBytes;

    private long lastTxBytes;

    private long lastSampleTime;

    private EventLogger transmittedBytes;

    private EventLogger receivedBytes;

    TrafficSampler() {
        this.uid = Process.myUid();
        this.receivedBytes = HistogramFactory.createHistogram(0, 10485760, 100, "ApplicationReceivedBytes");
        this.transmittedBytes = HistogramFactory.createHistogram(0, 10485760, 100, "ApplicationTransmittedBytes");
    }

    final void sample() {
        // TrafficStats returns -1 when per-UID counters are unsupported, so a -1 baseline turns
        // sampling off until start runs again.
        if (this.lastRxBytes == -1L) {
            return;
        }
        if (this.lastTxBytes == -1L) {
            return;
        }
        final long uptimeMillis = SystemClock.uptimeMillis();
        final long n = uptimeMillis - this.lastSampleTime;
        if (n < TrafficSampler.MIN_INTERVAL_MILLIS) {
            return;
        }
        final float n2 = (float)n / TrafficSampler.INTERVAL_MILLIS;
        final float n3 = (n2 < 1.0f) ? 1.0f : n2;
        // At least 1 and truncated: 150,000 ms gives 2, and 59,500 ms gives 1.
        final int multiplier = (int)n3;
        long rxBytes;
        long txBytes;
        try {
            rxBytes = TrafficStats.getUidRxBytes(this.uid);
            txBytes = TrafficStats.getUidTxBytes(this.uid);
        }
        catch (RuntimeException ex) {
            // DeadSystemException exists from API 24; only that cause is swallowed, and anything
            // else is rethrown.
            if (Build.VERSION.SDK_INT < 24 || !(ex.getCause() instanceof DeadSystemException)) {
                throw ex;
            }
            return;
        }
        // Example: 3,000,000 received bytes over 150,000 ms is 1,200,000 per minute, recorded
        // twice. The baseline moves 2,400,000 bytes and 120,000 ms, leaving 600,000 bytes and
        // 30,000 ms for the next sample.
        final long n4 = (rxBytes - this.lastRxBytes) * TrafficSampler.INTERVAL_MILLIS / n;
        final long n5 = (txBytes - this.lastTxBytes) * TrafficSampler.INTERVAL_MILLIS / n;
        this.receivedBytes.recordRepeated((int)n4, multiplier);
        this.transmittedBytes.recordRepeated((int)n5, multiplier);
        this.lastRxBytes += n4 * multiplier;
        this.lastTxBytes += n5 * multiplier;
        this.lastSampleTime += TrafficSampler.INTERVAL_MILLIS * multiplier;
        // At 59,500 ms the scaled rate exceeds the real delta and time moves a full minute, so
        // these clamps stop the baseline from passing the current counters and clock.
        if (this.lastRxBytes > rxBytes) {
            this.lastRxBytes = rxBytes;
        }
        if (this.lastTxBytes > txBytes) {
            this.lastTxBytes = txBytes;
        }
        if (this.lastSampleTime > uptimeMillis) {
            this.lastSampleTime = uptimeMillis;
        }
    }

    final void start() {
        this.lastRxBytes = TrafficStats.getUidRxBytes(this.uid);
        this.lastTxBytes = TrafficStats.getUidTxBytes(this.uid);
        this.lastSampleTime = SystemClock.uptimeMillis();
    }
}
