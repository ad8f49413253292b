/*
 * Sends one POST per call over a new HttpURLConnection. It wraps the status code in a Response
 * whose error is always null, and failures surface as IOException.
 */
package renveto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.jalvovia.HttpClient;
import net.jalvovia.Response;

/**
 * The click counter's HTTP client: POSTs the payload as text and answers with the response code.
 */
public final class UrlConnectionHttpClient implements HttpClient {

    @Override
    public Response request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 10 seconds, so a stalled server ends in an IOException instead of
            // a hanging caller.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // The body stream is closed before getResponseCode, which completes the request and
            // reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new Response(connection.getResponseCode(), null, 0);
        } finally {
            // This runs on success and on exception alike, releasing the connection either way.
            connection.disconnect();
        }
    }
}
