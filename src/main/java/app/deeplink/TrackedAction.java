/*
 * Result callback that forwards each result string to the event tracker along with a fixed source,
 * medium and campaign; content is always null.
 */
package app.deeplink;

import widget.events.EventTracker;

public class TrackedAction implements ResultHandler.ResultCallback {
    private final String campaign;
    private final String medium;
    protected final String source;
    private final String content;
    private final EventTracker sink;

    public TrackedAction(EventTracker sink, String source, String medium, String campaign) {
        this.sink = sink;
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
        content = null;
    }

    @Override 
    public final void accept(String result) {
        sink.track(source, result, medium, campaign, content);
    }
}
