package widget.events;

import java.util.LinkedHashMap;

/**
 * The named values of one statistics event, in the order they were put.
 */
public class EventParams extends LinkedHashMap<String, Object> {

    public EventParams() {
    }

    public EventParams(int capacity) {
        super(capacity);
    }

    @Override
    public EventParams put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    public EventParams putAll(EventParams params) {
        super.putAll(params);
        return this;
    }

    /** Adds the other event's values; a key already here keeps its value. */
    public EventParams merge(EventParams params) {
        for (java.util.Map.Entry<String, Object> entry : params.entrySet()) {
            putIfAbsent(entry.getKey(), entry.getValue());
        }
        return this;
    }
}
