/*
 * Takes one sample of the app's processes. run lists the running processes and records how many
 * belong to this package. It then moves expected names that are now running into the pid map. For
 * each mapped pid it checks in /proc that the process is still alive and has the same name before
 * storing a snapshot. Whether collecting succeeds or throws, run then posts a message, and unless
 * the sampler was cancelled the handler passes everything to the monitor's recordSamples. The
 * sampler edits its own copies of the name set and pid map, so the monitor receives the updated
 * versions.
 */
package app.process.metrics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.DeadSystemException;
import android.os.SystemClock;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

import appstate.ForegroundEvent;

import handlers.CallbackHandler;

import net.SimpleSet;
import net.StringMap;

import text.StringSpacer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class ProcessSampler {
    private final Context context;
    private final CallbackHandler handler;
    /**
     * Uptime taken just before the /proc reads, reported as the sample time.
     */
    private long lastSampleTime;

    private final ForegroundEvent monitorParams;
    private final StringMap<String, ProcessSnapshot> historicalSamples;
    /**
     * Names still lacking a live pid. Names move between this set and processBaseNames as
     * processes appear or vanish.
     */
    private final SimpleSet<String> expectedProcesses;
    private final StringMap<String, Integer> processBaseNames;

    private final SampleSink sink;
    /**
     * Checked before collecting and again before delivering, so a superseded sampler reports
     * nothing.
     */
    private final AtomicBoolean cancelled;

    public ProcessSampler(
            Context context, SampleSink sink, Set<String> expectedProcesses,
            Map<String, Integer> processBaseNames,
            ForegroundEvent monitorParams) {
        CallbackHandler.Callback messageHandler = new SamplerMessageHandler(this);
        this.handler = new CallbackHandler(messageHandler);
        this.cancelled = new AtomicBoolean(false);
        this.context = context;
        this.sink = sink;
        SimpleSet<String> processSet = new SimpleSet<>();
        // A null expected set is treated as empty.
        if (expectedProcesses != null) {
            processSet.addAll(expectedProcesses);
        }
        this.expectedProcesses = processSet;
        StringMap<String, Integer> nameMap = new StringMap<>(processBaseNames.size());
        nameMap.putAll(processBaseNames);
        this.processBaseNames = nameMap;
        this.historicalSamples = new StringMap<>();
        this.monitorParams = monitorParams;
    }

    /**
     * Runs from the message handler after run has finished, so the collected fields are complete
     * when they are read.
     */
    static void runSample(ProcessSampler sampler) {
        if (!sampler.cancelled.get()) {
            ((ProcessMetricsMonitor) sampler.sink).recordSamples(sampler.expectedProcesses,
                    sampler.processBaseNames, sampler.historicalSamples, sampler.lastSampleTime,
                    sampler.monitorParams);
        }
    }

    private void collectProcesses() {
        Context ctx = this.context;
        StringMap<String, Integer> collectedProcesses = new StringMap<>();
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService("activity");
            processList = activityManager.getRunningAppProcesses();
        } catch (RuntimeException e) {
            // From API 24, a dead system server shows up as a RuntimeException caused by
            // DeadSystemException. That case leaves the list null and samples nothing new; any
            // other failure is rethrown.
            if (Build.VERSION.SDK_INT < 24 || !(e.getCause() instanceof DeadSystemException)) {
                throw e;
            }
        }
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                int pid = processInfo.pid;
                // Entries with pid 0 are not recorded.
                if (pid != 0) {
                    collectedProcesses.put(processInfo.processName, pid);
                }
            }
        }
        String packageName = ctx.getPackageName();
        String prefix = StringSpacer.concat(packageName, ":");
        int count = 0;
        for (Map.Entry entry : collectedProcesses.entrySet()) {
            String key = (String) entry.getKey();
            // Counts the main process and its named sub-processes. For package pkg, both pkg and
            // pkg:sync count, but pkgx does not.
            if (key.equals(packageName) || key.startsWith(prefix)) {
                count++;
            }
        }
        ProcessCountHolder.applicationProcessCount.record(count);
        SimpleSet<String> prevExpectedProcesses = this.expectedProcesses;
        StringMap<String, Integer> procBaseNameMap = this.processBaseNames;
        // Expected names found running move out of the expected set and into the pid map with
        // their pid.
        if (!prevExpectedProcesses.isEmpty()) {
            for (Map.Entry entry : collectedProcesses.entrySet()) {
                String key = (String) entry.getKey();
                Integer pid = (Integer) entry.getValue();
                if (prevExpectedProcesses.contains(key)) {
                    prevExpectedProcesses.remove(key);
                    procBaseNameMap.put(key, pid);
                }
            }
        }

        this.lastSampleTime = SystemClock.uptimeMillis();
        Iterator procMapIterator = procBaseNameMap.entrySet().iterator();
        while (procMapIterator.hasNext()) {
            Map.Entry procMapEntry = (Map.Entry) procMapIterator.next();
            String key = (String) procMapEntry.getKey();
            int val = (Integer) procMapEntry.getValue();
            ProcFileReader reader = new ProcFileReader(val);
            // A vanished pid or a reused pid with another name goes back to the expected set
            if (!reader.isAlive() || !key.equals(reader.readCmdline())) {
                prevExpectedProcesses.add(key);
                procMapIterator.remove();
            } else {
                // Snapshot fields may hold -1 or Long.MIN_VALUE when /proc reads fail, and the
                // monitor skips those values.
                ProcessSnapshot latestSample = reader.readSnapshot();
                this.historicalSamples.put(key, latestSample);
            }
        }
    }

    private static final class ProcessCountHolder {
        /**
         * The holder class defers creating the histogram until it is first recorded to.
         */
        static final EventLogger applicationProcessCount =
                HistogramFactory.createExactLinear(49, "ApplicationProcessCount");
    }

    /**
     * runSample casts the sink to ProcessMetricsMonitor, so only that class can serve as a sink.
     */
    public interface SampleSink {
    }


    /**
     * The atomic flag makes a cancel from another thread visible to run and to runSample.
     */
    public final void cancel() {
        this.cancelled.set(true);
    }

    final void run() {
        CallbackHandler mainHandler = this.handler;
        if (this.cancelled.get()) {
            return;
        }
        try {
            // Lowers this thread to background priority (10) while it reads.
            android.os.Process.setThreadPriority(10);
            collectProcesses();
            Binder.flushPendingCommands();
        } finally {
            // Sent in finally so that completion is always signalled, even if collecting throws.
            mainHandler.sendEmptyMessage(0);
        }
    }
}
