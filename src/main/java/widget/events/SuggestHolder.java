/*
 * Turns popup and voice-search events into named events for an EventReporter. Each method builds
 * its parameters with EventReporter.createParams and chained put calls, and every named event
 * carries the initiator. reportSuggestClick and report add optional caller-supplied details after
 * their own keys. track does not build a named event: it hands the five link fields to
 * reporter.sendEvent, which is how the class serves as an EventTracker. The reporter is the only
 * state, so the methods can be called in any order.
 */
package widget.events;

import android.content.ComponentName;
import android.text.TextUtils;

/**
 * Reports what happens in popup and voice search (buttons, suggest clicks, searches, the browser
 * chooser), each event tagged with the initiator that opened the search.
 */
public final class SuggestHolder implements EventTracker {

    /**
     * The sink for every event this class sends, set once by the constructor.
     */
    private final EventReporter reporter;

    public SuggestHolder(EventReporter reporter) {
        this.reporter = reporter;
    }

    public void reportStart(String initiator, boolean fromTextSearch) {
        // The argument to createParams equals the number of keys the method puts: two here, five
        // in reportChooser.
        reporter.report("lannovo_voice_search_start", EventReporter.createParams(2)
                .put("initiator", initiator).put("fromTextSearch", fromTextSearch));
    }

    public void reportError(String initiator, String reason) {
        reporter.report("lannovo_voice_search_error", EventReporter.createParams(2)
                .put("initiator", initiator).put("reason", reason));
    }

    public void reportCancel(String initiator) {
        reporter.report("lannovo_voice_search_cancel", EventReporter.createParams(1)
                .put("initiator", initiator));
    }

    public void reportButtonClick(String initiator, String button) {
        reporter.report("lannovo_search_button_click", EventReporter.createParams(2)
                .put("initiator", initiator).put("button", button));
    }

    public void reportSuggestClick(String initiator, String type, EventParams details) {
        EventParams params = EventReporter.createParams(2).put("initiator", initiator).put("type", type);
        // details is optional: when it is null, only initiator and type are sent; otherwise its
        // entries are added after those two keys.
        if (details != null) {
            params.putAll(details);
        }
        reporter.report("lannovo_suggest_click", params);
    }

    public void reportSuggestsShown(String initiator, String type) {
        reporter.report("lannovo_suggests_shown", EventReporter.createParams(2)
                .put("initiator", initiator).put("type", type));
    }

    public void reportSearch(String initiator, String uuid, String searchType, String searchId) {
        reporter.report("lannovo_search", EventReporter.createParams(4).put("initiator", initiator)
                .put("uuid", uuid).put("searchType", searchType).put("searchId", searchId));
    }

    public void reportChooser(String initiator, String searchType, ComponentName selected,
                              String[] packages, boolean alwaysUseThis) {
        // selected must not be null, because its package name is read directly. The packages array
        // is joined with commas, so {"a", "b"} is sent as "a,b".
        reporter.report("lannovo_search_chooser", EventReporter.createParams(5)
                .put("initiator", initiator).put("searchType", searchType)
                .put("selected", selected.getPackageName())
                .put("packages", TextUtils.join(",", packages)).put("always", alwaysUseThis));
    }

    public void report(String initiator, String target, String type, String source, EventParams details) {
        EventParams params = EventReporter.createParams(4).put("initiator", initiator)
                .put("target", target).put("type", type).put("source", source);
        // As in reportSuggestClick, a null details sends only the four fixed keys.
        if (details != null) {
            params.putAll(details);
        }
        reporter.report("lannovo_search_open", params);
    }

    @Override
    public void track(String source, String action, String medium, String campaign, String content) {
        // The five fields go to sendEvent unchanged and unrecorded as a named event, unlike every
        // other method here.
        reporter.sendEvent(source, action, medium, campaign, content);
    }
}
