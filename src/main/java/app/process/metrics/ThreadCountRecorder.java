/*
 * Records a process's thread count into a count histogram named prefix plus .ThreadCount. Each
 * name's histogram is created on first use and reused for later samples with the same prefix.
 */
package app.process.metrics;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

import net.SimpleMap;

import text.StringSpacer;

final class ThreadCountRecorder {

    private final SimpleMap<String, EventLogger> recorders;

    public ThreadCountRecorder() {
        this.recorders = new SimpleMap<>();
    }

    final void recordThreadCount(int threadCount, String prefix) {
        String recordName = StringSpacer.concat(prefix, ".ThreadCount");
        SimpleMap<String, EventLogger> recorders = this.recorders;
        EventLogger threadCountRecorder = recorders.getOrDefault(recordName, null);
        if (threadCountRecorder == null) {
            threadCountRecorder = HistogramFactory.createCounts(1, 300, 50, recordName);
            recorders.put(recordName, threadCountRecorder);
        }
        threadCountRecorder.record(threadCount);
    }
}
