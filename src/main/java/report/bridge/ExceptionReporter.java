/*
 * Reports a message with its Throwable; ExceptionProcessorReporter implements it.
 */
package report.bridge;

public interface ExceptionReporter {
    void reportException(String msg, Throwable th);
}
