/*
 * Sends one event payload to a click counter URL through an HttpClient and turns the HTTP status
 * into a ClickResult code. The URL is fixed at construction, and each execute call makes one
 * request and maps its response.
 */
package renveto;

import java.io.IOException;

import net.jalvovia.HttpClient;
import net.jalvovia.Response;

public class ClickRequest {
    // region Properties
    private final HttpClient client;
    private final String payload;
    private final String url;
    // endregion

    protected ClickResult mapResponse(Response response) {
        int responseCode = response.getHttpCode();

        int status;
        // Exact codes are tested before the ranges, so 200 yields 6 but 204 falls to the 2xx range
        // and yields 5. Anything outside 200–599, such as 100, yields 4.
        status =
            responseCode == 200 ? 6 :
            responseCode == 301 ? 8 :
            responseCode == 302 ? 9 :
            responseCode == 403 ? 11 :
            responseCode == 404 ? 12 :
            responseCode == 408 ? 13 :
            responseCode == 413 ? 14 :
            responseCode == 500 ? 16 :
            responseCode == 503 ? 17 :
            (200 <= responseCode && responseCode < 300) ? 5 :
            (300 <= responseCode && responseCode < 400) ? 7 :
            (400 <= responseCode && responseCode < 500) ? 10 :
            (500 <= responseCode && responseCode < 600) ? 15 : 4;

        return new ClickResult(status);
    }

    public ClickRequest(String payload, HttpClient client) {
        // The system property "renveto.click.url" points the counter at another server (the local stand-in).
        this.url = System.getProperty("renveto.click.url", "https://click.example/clck/click");
        this.payload = payload;
        this.client = client;
    }

    /**
     * Sends the payload to the counter URL. I/O failures propagate to the caller.
     */
    public ClickResult execute() throws IOException {
        Response response = this.client.request(this.url, this.payload);
        return mapResponse(response);
    }
}
