package widget.events;

/**
 * Sends the tracked actions of bar clicks (app/deeplink BarUriHandler) to the event reporter.
 */
public final class EventFactory implements EventTracker {

    private final EventReporter reporter;

    public EventFactory(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void track(String source, String action, String medium, String campaign, String content) {
        reporter.sendEvent(source, action, medium, campaign, content);
    }
}
