/*
 * Keeps one count per bucket over a fixed array of bounds and hands out snapshots that list only
 * the non-empty buckets. A sample is raised to 0 if negative, placed by the key's binary search
 * and capped at the last counter. The counts array is also the lock for both writes and copies, so
 * a snapshot matches the counts at the moment of copying and later samples do not change it. The
 * static builders make the bound arrays that HistogramFactory passes in.
 */
package app.metrics2;

import java.util.Arrays;

/**
 * A histogram with fixed buckets. Its bounds start at 0 (the underflow bucket) and end at
 * Integer.MAX_VALUE; the last real bucket is the overflow bucket.
 */
final class Histogram extends EventLogger {
   private final HistogramKey key;
   private final int[] counts;

   Histogram(final String name, final HistogramKey key) {
      super(name);
      this.key = key;
      // n bounds enclose n - 1 buckets, so there is one counter per bucket.
      this.counts = new int[key.ranges.length - 1];
   }

   @Override
   protected final void addSample(final int sample) {
      this.addSamples(sample, 1);
   }

   @Override
   protected final void addSamples(final int sample, final int count) {
      // A count of zero or less records nothing, so recordRepeated with count 0 leaves the counts
      // as they were.
      if (count <= 0) {
         return;
      }
      // With linearRanges(3) = {0,1,2,3,MAX}, sample -5 becomes 0 and lands in bucket 0, and
      // sample 7 lands in bucket 3, the overflow bucket. The min is needed for a sample equal to
      // Integer.MAX_VALUE, whose search hit is the last bound, one past the counters.
      int index = Math.min(this.key.indexOf(Math.max(sample, 0)), this.counts.length - 1);
      synchronized(this.counts) {
         this.counts[index] += count;
      }
   }

   @Override
   public final HistogramSnapshot takeSnapshot() {
      final int[] copy;
      synchronized(this.counts) {
         copy = Arrays.copyOf(this.counts, this.counts.length);
      }
      final int[] ranges = this.key.ranges;
      // The iterator reads the copy, not the live counts, and each getSamples call starts a new
      // walk at the first non-empty bucket; with no samples it is at its end at once.
      return () -> new SampleIterator() {
         private int index = skipEmpty(0);

         private int skipEmpty(int i) {
            while (i < copy.length && copy[i] == 0) {
               i++;
            }
            return i;
         }

         @Override
         public boolean isAtEnd() {
            return this.index >= copy.length;
         }

         @Override
         public int getMinimum() {
            return ranges[this.index];
         }

         @Override
         public long getMaximum() {
            // For the overflow bucket this is Integer.MAX_VALUE.
            return ranges[this.index + 1];
         }

         @Override
         public int getCount() {
            return copy[this.index];
         }

         @Override
         public void next() {
            this.index = skipEmpty(this.index + 1);
         }
      };
   }

   /**
    * Buckets 0, 1, ..., boundary - 1, then the overflow bucket for boundary and above.
    */
   static int[] linearRanges(final int boundary) {
      // The array holds boundary + 2 bounds; boundary 2 gives {0,1,2,MAX}, that is buckets for 0,
      // for 1, and for 2 and above.
      int[] ranges = new int[boundary + 2];
      for (int i = 0; i <= boundary; i++) {
         ranges[i] = i;
      }
      ranges[boundary + 1] = Integer.MAX_VALUE;
      return ranges;
   }

   /**
    * The underflow bucket below minimum, bucketCount - 2 buckets growing by a constant ratio up to
    * maximum, then the overflow bucket.
    */
   static int[] exponentialRanges(int minimum, final int maximum, final int bucketCount) {
      // The minimum is raised to 1 because the log of 0 is not finite; ranges[0] keeps its default
      // 0 as the underflow bound.
      minimum = Math.max(minimum, 1);
      int[] ranges = new int[bucketCount + 1];
      ranges[bucketCount] = Integer.MAX_VALUE;
      ranges[1] = minimum;
      int current = minimum;
      // Each step spreads the remaining log distance to maximum over the steps left, so earlier
      // rounding is absorbed, and a step that would not grow moves the bound up by one, keeping
      // the bounds strictly increasing for binarySearch. For minimum 1, maximum 100 and
      // bucketCount 4, i = 2 gives round(10) = 10 and i = 3 gives 100, so the result is
      // {0,1,10,100,MAX}.
      for (int i = 2; i < bucketCount; i++) {
         double logCurrent = Math.log(current);
         double ratio = (Math.log(maximum) - logCurrent) / (bucketCount - i);
         int next = (int) Math.round(Math.exp(logCurrent + ratio));
         current = next > current ? next : current + 1;
         ranges[i] = current;
      }
      return ranges;
   }
}
