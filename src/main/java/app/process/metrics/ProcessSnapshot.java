/*
 * Immutable per-process reading. cpuTime and threadCount hold -1 when unknown, and footprint holds
 * Long.MIN_VALUE.
 */
package app.process.metrics;

final class ProcessSnapshot {
    public final long cpuTime;
    public final long footprint;
    public final int threadCount;

    ProcessSnapshot(long cpuTicks, long footprint, int threadCount) {
        this.cpuTime = cpuTicks;
        this.threadCount = threadCount;
        this.footprint = footprint;
    }
}
