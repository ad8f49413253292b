/*
 * Collects per-process CPU, thread-count and memory histograms. requestSample registers a listener
 * with the notifier. Each event from the notifier cancels any running ProcessSampler and starts a
 * new one on the executor, passing it the current expected names and the name-to-pid map. The
 * sampler returns its results through recordSamples. That method adopts the sampler's updated name
 * set and pid map, records CPU usage measured against the previous snapshots, and then records
 * thread counts and footprints. A reset from the notifier cancels sampling and discards the
 * baseline.
 */
package app.process.metrics;

import android.content.Context;

import com.yandex.pulse.ProcessCpuMonitoringParams;

import net.SimpleSet;
import net.StringMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import appstate.ForegroundEvent;
import appstate.ForegroundNotifier;

public final class ProcessMetricsMonitor implements ProcessSampler.SampleSink {
    /**
     * These are the normalization intervals, set in the static block: one hour in the background
     * and one minute in the foreground. CPU is reported as milliseconds used per this much elapsed
     * time.
     */
    static final long backgroundIntervalMillis;
    static final long foregroundIntervalMillis;
    private final Executor executor;
    /**
     * Its histograms are capped at 500000 ms. The same values also go to largeCpuRecorder under a
     * .LARGE name with a 10,000,000 ms cap.
     */
    private final CpuUsageRecorder cpuRecorder;
    private final DefaultSampler largeCpuRecorder;
    private final ThreadCountRecorder memoryRecorder;
    private final PrivateMemoryRecorder threadRecorder;
    private final Context context;
    private final ForegroundNotifier batteryMonitor;
    private final ProcessCpuMonitoringParams params;
    private final ForegroundNotifier.Listener listener;

    private ProcessSampler sampler;
    /**
     * Process names that have no matched pid yet. After each sample it is replaced by the
     * sampler's edited copy.
     */
    private Set<String> monitoredNames;
    /**
     * Maps process name to pid for processes already found running.
     */
    private Map<String, Integer> baseNameMap;
    private Map<String, ProcessSnapshot> lastSnapshots;
    /**
     * Uptime of the previous sample. -1 means there is no baseline, so the next sample records no
     * CPU delta.
     */
    private long lastSampleTime;

    public ProcessMetricsMonitor(Context context, ForegroundNotifier batteryMonitor, Executor executor, ProcessCpuMonitoringParams params) {
        ForegroundNotifier.Listener listener2 = new ForegroundNotifier.Listener() {
            @Override
            public final void onEvent(ForegroundEvent event) {
                ProcessMetricsMonitor.this.onBatteryState(event);
            }

            @Override
            public final void onReset() {
                ProcessMetricsMonitor.resetState(ProcessMetricsMonitor.this);
            }
        };
        this.listener = listener2;
        this.monitoredNames = new SimpleSet<>();
        this.baseNameMap = Collections.emptyMap();
        this.lastSnapshots = Collections.emptyMap();
        this.lastSampleTime = -1;
        this.context = context;
        this.batteryMonitor = batteryMonitor;
        this.cpuRecorder = new CpuUsageRecorder(CpuUsageRecorder.clockTicksPerSecond, 500000L);
        this.largeCpuRecorder = new DefaultSampler();
        this.memoryRecorder = new ThreadCountRecorder();
        this.threadRecorder = new PrivateMemoryRecorder();
        this.executor = executor;
        this.params = params;
        // At first every configured process is expected, because no pid is known yet.
        for (String monitored : params.processToHistogramBaseName.keySet()) {
            this.monitoredNames.add(monitored);
        }
    }

    /**
     * Cancels any pending sampler so its results are never delivered, and clears the baseline. The
     * first sample after a reset therefore records only thread counts and memory.
     */
    static void resetState(ProcessMetricsMonitor monitor) {
        ProcessSampler running = monitor.sampler;
        if (running != null) {
            running.cancel();
            monitor.sampler = null;
        }
        monitor.lastSampleTime = -1;
        monitor.lastSnapshots = Collections.emptyMap();
    }

    /**
     * Only one sampler is current at a time. The previous one is cancelled, so a late result from
     * it is dropped before a fresh sampler starts with the latest state.
     */
    final void onBatteryState(ForegroundEvent event) {
        ProcessSampler running = this.sampler;
        if (running != null) {
            running.cancel();
            this.sampler = null;
        }
        ProcessSampler newSampler = new ProcessSampler(context, this, this.monitoredNames,
                this.baseNameMap, event);
        this.sampler = newSampler;
        // The sampler reports back through its handler message, which ends in recordSamples.
        this.executor.execute(this.sampler::run);
    }

    /**
     * The sampler calls this with its results. The name set and pid map it passes become the input
     * for the next sampler, so matches found in this sample carry forward.
     */
    public final void recordSamples(SimpleSet<String> expected, StringMap<String, Integer> baseNames, StringMap<String, ProcessSnapshot> snaps, long sampleTime, ForegroundEvent params) {
        this.sampler = null;
        this.monitoredNames = expected;
        this.baseNameMap = baseNames;
        Map previousSnapshots = lastSnapshots;
        long timeDelta = lastSampleTime;
        ProcessCpuMonitoringParams params1 = this.params;
        // With no previous sample time there is nothing to subtract from, so the CPU loop is
        // skipped entirely.
        if (timeDelta != -1) {
            for (Map.Entry<String, ProcessSnapshot> entry : snaps.entrySet()) {
                ProcessSnapshot lastSnapshot = (ProcessSnapshot) previousSnapshots.get(entry.getKey());
                // Both snapshots need a valid cpuTime. A process first seen in this sample has no
                // previous snapshot and is skipped until the next sample.
                if (lastSnapshot != null && lastSnapshot.cpuTime != -1 && entry.getValue().cpuTime != -1) {
                    long cpuTicks = entry.getValue().cpuTime - lastSnapshot.cpuTime;
                    // Elapsed uptime between samples. For example, samples at 120000 ms and 180000
                    // ms give 60000.
                    timeDelta = sampleTime - this.lastSampleTime;
                    long normalizedInterval = params.foreground ? ProcessMetricsMonitor.foregroundIntervalMillis : backgroundIntervalMillis;
                    String histogramName = params1.processToHistogramBaseName.get(entry.getKey());
                    String histogramSuffix = params.foreground ? "Foreground" : "Background";
                    // For base name X in the foreground while charging, the names become
                    // X.Foreground.Charging and X.Foreground.LARGE.Charging.
                    String recordNormal = String.format("%s.%s", histogramName, histogramSuffix);
                    String recordLarge = String.format("%s.LARGE", recordNormal);
                    if (params.charging) {
                        recordNormal = String.format("%s.%s", recordNormal, "Charging");
                        recordLarge = String.format("%s.%s", recordLarge, "Charging");
                    }
                    cpuRecorder.recordCpuUsage(recordNormal, cpuTicks, timeDelta, normalizedInterval);
                    largeCpuRecorder.recordCpuUsage(recordLarge, cpuTicks, timeDelta, normalizedInterval);
                }
            }
        }
        for (Map.Entry<String, ProcessSnapshot> entry : snaps.entrySet()) {
            // -1 means the stat file could not be read or parsed.
            if (entry.getValue().threadCount != -1) {
                String histogramBaseName = params1.processToHistogramBaseName.get((entry.getKey()));
                int threadCount = entry.getValue().threadCount;
                memoryRecorder.recordThreadCount(threadCount, histogramBaseName);
            }
            // Long.MIN_VALUE means the footprint could not be computed from statm and status.
            if (entry.getValue().footprint != Long.MIN_VALUE) {
                String histogramBaseName = params1.processToHistogramBaseName.get((entry.getKey()));
                long footprint = entry.getValue().footprint;
                threadRecorder.recordMemory(footprint, histogramBaseName);
            }
        }
        // This sample becomes the baseline for the next CPU delta.
        this.lastSnapshots = snaps;
        lastSampleTime = sampleTime;
    }

    /**
     * Sampling is driven by the events the notifier delivers to the registered listener.
     */
    public final void requestSample() {
        ForegroundNotifier.Listener listener = this.listener;
        batteryMonitor.addListener(listener);
    }

    static {
        TimeUnit minute = TimeUnit.MINUTES;
        foregroundIntervalMillis = minute.toMillis(1L);
        TimeUnit hour = TimeUnit.HOURS;
        backgroundIntervalMillis = hour.toMillis(1L);
    }
}
