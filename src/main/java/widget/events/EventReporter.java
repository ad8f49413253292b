package widget.events;

import com.yandex.metrica.YandexMetrica;

import java.util.Locale;

import api.InitOptions;

/**
 * The library's statistics sink: every event and error goes to the app's reporter once
 * LannoVo hands it over (setEventSender), to the metrics SDK before that.
 */
public class EventReporter implements AnalyticsReporter {

    private volatile InitOptions sender;

    public static EventParams createParams(int capacity) {
        return new EventParams(capacity);
    }

    public static EventParams newParams(int capacity) {
        return new EventParams(capacity);
    }

    /** The kind of an informer click ("bar", "widget"), lower case; null as "unknown". */
    public static String formatKind(String kind) {
        return kind == null ? "unknown" : kind.toLowerCase(Locale.US);
    }

    public void setEventSender(InitOptions sender) {
        this.sender = sender;
    }

    @Override
    public void report(String event, EventParams params) {
        InitOptions sender = this.sender;
        if (sender != null) {
            sender.reportEvent(event, params);
        } else {
            YandexMetrica.reportEvent(event, params);
        }
    }

    public void reportEvent(String event, EventParams params) {
        report(event, params);
    }

    public void reportError(String message, Throwable error) {
        InitOptions sender = this.sender;
        if (sender != null) {
            sender.reportError(message, error);
        } else {
            YandexMetrica.reportError(message, error);
        }
    }

    /** An answer on an opt-in splash ("widget", "bar", "barwidget"). */
    public void reportAction(boolean optIn, String action, String splashName) {
        report("lannovo_splash_action", createParams(3).put("splash", splashName)
                .put("optIn", optIn).put("action", action));
    }

    public void reportImpression(String splashName, boolean optIn) {
        report("lannovo_splash_shown", createParams(2).put("splash", splashName).put("optIn", optIn));
    }

    public void reportInfo(String splashName, boolean optIn) {
        report("lannovo_splash_info", createParams(2).put("splash", splashName).put("optIn", optIn));
    }

    public void logError(String message, Throwable error) {
        reportError(message, error);
    }

    /** A tracked link action of one part of the app ("widget", "bar", a search initiator). */
    public void sendEvent(String source, String action, String medium, String campaign, String content) {
        EventParams params = createParams(4);
        params.put("action", action);
        params.put("medium", medium);
        params.put("campaign", campaign);
        params.put("content", content);
        report("lannovo_" + source + "_event", params);
    }
}
