/*
 * Takes an event payload to be handled by an implementation.
 */
package renveto;

public interface Scheduler {
    void schedule(String payload);
}
