/*
 * Collects counts for the single histogram named UMA.LogUpload.ResponseOrErrorCode, guarded by one
 * private lock. takeSnapshot copies the live counts into a new Histogram with the same start time,
 * updates the live histogram from the copy, and folds the copy into totals. All three steps run in
 * one locked block, so no sample lands between copy and update.
 */
package app.metrics2;

final class ResponseCodeHistogram extends EventLogger {
   private final Object lock;
   private final Histogram histogram;
   private final Histogram totals;

   @Override
   final IntentSink takeSnapshot() {
      Histogram histogram = new Histogram(this.getStartTime());
      synchronized(this.lock) {
         histogram.merge(this.histogram);
         Histogram current = this.histogram;
         current.subtract(-histogram.getSum(), -histogram.getTotal(), -histogram.getOverflowCount());
         current.addSamples(histogram.getOverflowIndex(), 1);
         this.totals.merge(histogram);
         return histogram;
      }
   }

   ResponseCodeHistogram() {
      super("UMA.LogUpload.ResponseOrErrorCode");
      this.lock = new Object();
      this.histogram = new Histogram(androidx.core.view.o_2.i("UMA.LogUpload.ResponseOrErrorCode"));
      this.totals = new Histogram(this.histogram.getStartTime());
   }

   @Override
   protected final void addSamples(final int index, final int count) {
      // Zero or negative counts are dropped before the lock is taken.
      if (count <= 0) {
         return;
      }
      synchronized(this.lock) {
         this.histogram.addCount(index, count);
      }
   }

   @Override
   protected final void addSample(final int sample) {
      this.addSamples(sample, 1);
   }

   @Override
   final boolean isOverflowing(final int sum, final int total, final int overflow) {
      return false;
   }

   @Override
   final long getStartTime() {
      return this.histogram.getStartTime();
   }
}
