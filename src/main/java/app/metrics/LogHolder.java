/*
 * Holds the current MetricsLog. flushTo finishes that log, writes its non-empty serialized bytes
 * with its version to a DualCache, and releases it. flushTo needs a log to have been set; getLog
 * returns null after a flush until setLog is called again.
 */
package app.metrics;

final class LogHolder {
    private MetricsLog log;

    final void setLog(MetricsLog log0) {
        log = log0;
    }

    final MetricsLog getLog() {
        return log;
    }

    final void flushTo(DualCache cache) {
        log.finishReport();
        byte[] bytes = log.toBytes();
        if (bytes != null && bytes.length > 0) {
            cache.write(log.getVersion(), bytes);
        }
        log = null;
    }
}
