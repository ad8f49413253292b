/*
 * Converts a CPU tick delta into milliseconds of CPU per normalized interval of elapsed time. Each
 * record name gets its own time histogram, created on first use and kept in the recorders map for
 * later samples.
 */
package app.process.metrics;

import app.metrics.DeviceMetrics;
import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

import net.SimpleMap;

import java.util.concurrent.TimeUnit;

class CpuUsageRecorder {

    protected static final long clockTicksPerSecond = DeviceMetrics.getClockTicks();
    private final SimpleMap<String, EventLogger> recorders;
    private final long histogramMaxMillis;
    private final long unitDivisor;

    protected CpuUsageRecorder(long unitDivisor, long histogramMaxMillis) {
        this.recorders = new SimpleMap<>();
        this.unitDivisor = unitDivisor;
        this.histogramMaxMillis = histogramMaxMillis;
    }

    /**
     * How the usage is derived, with a divisor of 100 ticks per second: 50 ticks over a timeDelta
     * of 30000 ms with a 60000 ms interval give 50*1000*60000/100/30000 = 1000 ms. timeDelta must
     * not be zero, because integer division by zero throws.
     */
    public final void recordCpuUsage(String recordName, long cpuTicks, long timeDelta, long normalizedInterval) {
        // CPU milliseconds spent per normalizedInterval of elapsed time
        long calculatedUsage = cpuTicks * 1000L * normalizedInterval / unitDivisor / timeDelta;
        SimpleMap<String, EventLogger> recorderMap = this.recorders;
        EventLogger cpuRecorder = recorderMap.getOrDefault(recordName, null);
        if (cpuRecorder == null) {
            // The upper bound passed is the per-instance histogramMaxMillis, so recorders built
            // with different maxima give differently bounded histograms for the same kind of data.
            cpuRecorder = HistogramFactory.createTimes(recordName, 10L, histogramMaxMillis, TimeUnit.MILLISECONDS);
            recorderMap.put(recordName, cpuRecorder);
        }
        cpuRecorder.record(calculatedUsage, TimeUnit.MILLISECONDS);
    }
}
