package app.metrics2;

import java.util.Arrays;

/**
 * The bucket bounds of a histogram. Equal bounds are interned, so histograms of the same shape
 * share one array.
 */
final class HistogramKey {
   final int[] ranges;

   HistogramKey(final int[] ranges) {
      this.ranges = ranges;
   }

   /**
    * Index of the bucket that holds the sample: the last bound not above it.
    */
   final int indexOf(final int sample) {
      int index = Arrays.binarySearch(this.ranges, sample);
      return index >= 0 ? index : Math.max(0, -index - 2);
   }

   @Override
   public boolean equals(final Object other) {
      return other instanceof HistogramKey && Arrays.equals(this.ranges, ((HistogramKey) other).ranges);
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(this.ranges);
   }
}
