package app.metrics2;

/**
 * Receives all registered histograms, sorted by name.
 */
public interface HistogramConsumer {
   void accept(EventLogger[] loggers);
}
