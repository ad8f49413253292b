/*
 * Groups the histograms the log store records into. Each sits in its own nested holder class, so
 * HistogramFactory creates it only when that holder is first used.
 */
package app.metrics;

import app.metrics2.EventLogger;
import app.metrics2.HistogramFactory;

final class MetricsHistograms {
    /**
     * The enumerated histogram has 2 buckets; loadUnsent passes 0 when stored logs were recalled
     * and 1 when none were.
     */
    static void recordLogRecall(int value) {
        PersistentLogRecallHistograms.histogram.record(value);
    }

    static final class DroppedLogsHistograms {
        static final EventLogger histogram = HistogramFactory.counts("UMA.UnsentLogs.Dropped");
    }

    private static final class PersistentLogRecallHistograms {
        static final EventLogger histogram = HistogramFactory.enumerated(2,"MetricsState.PersistentLogRecallProtobufs");
    }

    static final class LargeLogHistograms {
        static final EventLogger histogram = HistogramFactory.counts("UMA.Large Accumulated Log Not Persisted");
    }
    static final class CompressionHistograms {
        static final EventLogger histogram = HistogramFactory.percentages("UMA.ProtoCompressionRatio");
    }
}
