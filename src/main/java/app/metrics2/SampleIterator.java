package app.metrics2;

/**
 * Walks the non-empty buckets of a snapshot: each bucket holds the samples from getMinimum()
 * up to, not including, getMaximum().
 */
public interface SampleIterator {
   boolean isAtEnd();

   int getMinimum();

   long getMaximum();

   int getCount();

   void next();
}
