/*
 * Records a process's memory footprint in whole megabytes. Each prefix gets its own count
 * histogram, named prefix plus .PrivateMemoryFootprint, which is created on first use and reused
 * afterwards.
 */
package app.process.metrics;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

import net.SimpleMap;

import text.StringSpacer;

final class PrivateMemoryRecorder {

    private final SimpleMap<String, EventLogger> recorders;

    public PrivateMemoryRecorder() {
        this.recorders = new SimpleMap<>();
    }

    final void recordMemory(long totalBytes, String prefix) {
        String recorderName = StringSpacer.concat(prefix, ".PrivateMemoryFootprint");
        SimpleMap<String, EventLogger> recorders = this.recorders;
        EventLogger recorder = recorders.getOrDefault(recorderName, null);
        if (recorder == null) {
            recorder = HistogramFactory.createCounts(1, 4000, 100, recorderName);
            recorders.put(recorderName, recorder);
        }
        // Integer division truncates, so 3,500,000 bytes are recorded as 3.
        int bytes = (int) (totalBytes / 1048576L);
        recorder.record(bytes);
    }
}
