package app.metrics2;

/**
 * The samples of one histogram at the time it was taken.
 */
public interface HistogramSnapshot {
   SampleIterator getSamples();
}
