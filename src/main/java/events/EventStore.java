package events;

/**
 * Where the library keeps its own event records (BaseLannoVo2.getEventStore).
 */
public interface EventStore {
}
