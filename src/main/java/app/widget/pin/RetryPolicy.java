/*
 * Stateful delay source: hasNext guards each nextDelay call, and each call consumes one attempt.
 */
package app.widget.pin;

public interface RetryPolicy {
    
    boolean hasNext();
    
    long nextDelay();
}
