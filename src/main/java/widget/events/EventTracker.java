package widget.events;

/**
 * Receives the result of each tracked link action (deep links, bar and widget clicks) with the
 * source, medium and campaign of the link.
 */
public interface EventTracker {
    void track(String source, String action, String medium, String campaign, String content);
}
