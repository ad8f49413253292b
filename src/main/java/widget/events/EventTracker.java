package widget.events;

/**
 * Receives the widget's search-link events.
 */
public interface EventTracker {
    void reportWidgetEvent(String event, String action, String interest, String rid, String searchLinkId);
}
