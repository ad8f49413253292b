/*
 * Static entry point that sends a payload through one shared HttpClient and always returns a
 * ClickResult. Any thrown failure becomes a status code instead of propagating.
 */
package renveto;

import java.io.IOException;

import javax.net.ssl.SSLException;

import net.jalvovia.HttpClient;

public final class EventSender {
    // region Properties
    private static HttpClient httpClient = new UrlConnectionHttpClient();
    // endregion

    private EventSender() {}

    public static ClickResult send(String eventPayload) {
        ClickResult clickResult;
        try {
            HttpClient httpClient = EventSender.httpClient;
            ClickResult sentResult = new ClickRequest(eventPayload, httpClient).execute();
            clickResult = sentResult;
        } catch (Throwable th) {
            // SSLException is tested first because it is a subclass of IOException; in the other
            // order, TLS failures would get 2.
            ClickResult failedResult = new ClickResult(
                th instanceof SSLException ? 3 :
                th instanceof IOException ? 2 :
                1
            );
            clickResult = failedResult;
        }

        return clickResult;
    }
}
