/*
 * Turns histogram shapes into bound arrays and registers each under its name through
 * HistogramRegistry. Several entry points are aliases that reach the same builder: createHistogram
 * calls createCounts, and create(int, String) and enumerated call createExactLinear. Duration
 * limits are converted to milliseconds before the bounds are built, which matches
 * EventLogger.record with a TimeUnit, since that method also records milliseconds.
 */
package app.metrics2;

import java.util.concurrent.TimeUnit;

/**
 * Creates histograms by shape. A name is registered once: asking again for it returns the
 * histogram made first.
 */
public final class HistogramFactory {
   private HistogramFactory() {
   }

   /**
    * Durations from 1 ms to 10 s in 50 buckets.
    */
   public static EventLogger create(final String name) {
      return createTimes(name, 1L, 10000L, TimeUnit.MILLISECONDS);
   }

   public static EventLogger createTimes(final String name, final long minimum, final long maximum, final TimeUnit unit) {
      // With 50 buckets there are 51 bounds: an underflow bucket below minimum, 48 growing buckets
      // up to maximum, then the overflow bucket.
      return register(name, Histogram.exponentialRanges((int) unit.toMillis(minimum), (int) unit.toMillis(maximum), 50));
   }

   public static EventLogger createCounts(final int minimum, final int maximum, final int bucketCount, final String name) {
      return register(name, Histogram.exponentialRanges(minimum, maximum, bucketCount));
   }

   public static EventLogger createHistogram(final int minimum, final int maximum, final int bucketCount, final String name) {
      return createCounts(minimum, maximum, bucketCount, name);
   }

   /**
    * Counts from 1 to a million in 50 buckets.
    */
   public static EventLogger counts(final String name) {
      return createCounts(1, 1000000, 50, name);
   }

   /**
    * One bucket per value below boundary.
    */
   public static EventLogger createExactLinear(final int boundary, final String name) {
      return register(name, Histogram.linearRanges(boundary));
   }

   public static EventLogger create(final int boundary, final String name) {
      return createExactLinear(boundary, name);
   }

   public static EventLogger enumerated(final int boundary, final String name) {
      return createExactLinear(boundary, name);
   }

   public static EventLogger percentages(final String name) {
      // Bound 101 gives one bucket for each value from 0 to 100, and the overflow bucket for 101
      // and above.
      return createExactLinear(101, name);
   }

   private static EventLogger register(final String name, final int[] ranges) {
      // The key is interned before the histogram is built, so histograms with equal bounds share
      // one array; the registry then returns whichever histogram was registered first under the
      // name.
      HistogramKey key = HistogramRegistry.internKey(new HistogramKey(ranges));
      return HistogramRegistry.internDescriptor(new Histogram(name, key));
   }
}
