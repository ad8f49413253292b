/*
 * Holds a mutable count attached to a fixed threshold, timestamp and index, read through
 * BucketView. next() zeroes the count, after which isEmpty is true while the other three values
 * stay the same.
 */
package app.metrics2;

final class Bucket implements BucketView {
   /**
    * Integer.MIN_VALUE marks a bucket with no threshold, which is what hasThreshold tests.
    */
   private final int threshold;
   private final long timestamp;
   private final int index;
   private int count;

   Bucket(final int threshold, final long timestamp, final int count, final int index) {
      this.threshold = threshold;
      this.timestamp = timestamp;
      this.index = index;
      this.count = count;
   }

   @Override
   public final int getThreshold() {
      return this.threshold;
   }

   @Override
   public final int getIndex() {
      return this.index;
   }

   @Override
   public final boolean isEmpty() {
      return this.count == 0;
   }

   @Override
   public final boolean hasThreshold() {
      return this.threshold != Integer.MIN_VALUE;
   }

   @Override
   public final long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public final int getCount() {
      return this.count;
   }

   @Override
   public final void next() {
      this.count = 0;
   }
}
