/*
 * Pairs resident and virtual byte counts. The shared unknown instance holds -1 for both and marks
 * a statm read that failed.
 */
package app.process.metrics;

final class MemoryUsage {
    public static final MemoryUsage unknown;
    public final long residentBytes;
    public final long virtualBytes;

    MemoryUsage(long residentBytes, long virtualBytes) {
        this.residentBytes = residentBytes;
        this.virtualBytes = virtualBytes;
    }

    static {
        unknown = new MemoryUsage(-1L, -1L);
    }
}
