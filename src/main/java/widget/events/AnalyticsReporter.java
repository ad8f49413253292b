package widget.events;

/**
 * A sink for named statistics events.
 */
public interface AnalyticsReporter {

    static EventParams createParams(int capacity) {
        return new EventParams(capacity);
    }

    void report(String event, EventParams params);
}
