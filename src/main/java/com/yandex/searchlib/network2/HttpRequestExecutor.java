/*
 * Runs one request on the calling thread over HttpURLConnection. The url is first percent-encoded
 * for a small set of unsafe characters; then the timeouts, method, content type and an optional
 * fixed-length body are applied, and only a 200 answer reaches the request's parser. Interruption
 * is checked before connecting and again after parsing, so a caller interrupted in the meantime
 * gets InterruptedException instead of a result. The connection is disconnected on every path,
 * failures included.
 */
package com.yandex.searchlib.network2;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request and parses its answer. Any code but 200 throws BadResponseCodeException.
 */
public class HttpRequestExecutor {

    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    HttpRequestExecutor(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /**
     * Percent-encodes the characters that are not allowed raw in a path or query (as the
     * platform's HTTP stack does), so that a strict server can read the request line.
     */
    @NonNull
    static String encodeUnsafe(@NonNull String url) {
        // The scheme's "//" is skipped so that the first slash after the host starts the part to
        // encode, and the scheme and host are copied unchanged.
        final int authority = url.indexOf("//");
        final int start = url.indexOf('/', authority < 0 ? 0 : authority + 2);
        if (start < 0) {
            return url;
        }
        final StringBuilder encoded = new StringBuilder(url.length() + 16).append(url, 0, start);
        for (int i = start; i < url.length(); i++) {
            final char c = url.charAt(i);
            if (" \"<>[]{}|\\^`".indexOf(c) >= 0) {
                encoded.append('%').append(String.format("%02X", (int) c));
            } else {
                encoded.append(c);
            }
        }
        return encoded.toString();
    }

    @NonNull
    public <T extends Response> T execute(@NonNull Request<T> request)
            throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        // Thread.interrupted clears the interrupt flag when it reports it.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(encodeUnsafe(request.getUrl().toString())).openConnection();
        try {
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestMethod(request.getMethod());
            final byte[] body = request.getBody();
            final String contentType = request.getContentType();
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                connection.setDoOutput(true);
                // With a fixed length the body is sent with a Content-Length header instead of in
                // chunks.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request if needed and waits for the status line.
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new BadResponseCodeException(code);
            }
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                final T response = request.getParser().parse(in);
                // A response parsed after the thread was interrupted is thrown away.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                return response;
            }
        } finally {
            // The response stream has already been closed by the try-with-resources above when the
            // connection is disconnected here.
            connection.disconnect();
        }
    }
}
