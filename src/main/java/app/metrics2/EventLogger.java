package app.metrics2;

import java.util.concurrent.TimeUnit;

/**
 * A named histogram: each recorded sample is counted in the bucket that holds it. Loggers come from
 * HistogramFactory, which registers them in HistogramRegistry by name.
 */
public abstract class EventLogger {
   private final String name;

   EventLogger(final String name) {
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   protected abstract void addSample(int sample);

   protected abstract void addSamples(int sample, int count);

   /**
    * A copy of the samples recorded so far.
    */
   public abstract HistogramSnapshot takeSnapshot();

   public final void record(final int sample) {
      this.addSample(sample);
   }

   public final void recordRepeated(final int sample, final int count) {
      this.addSamples(sample, count);
   }

   /**
    * Records a duration in milliseconds, capped at Integer.MAX_VALUE.
    */
   public final void record(final long duration, final TimeUnit unit) {
      this.addSample((int) Math.min(unit.toMillis(duration), Integer.MAX_VALUE));
   }
}
