package net.jalvovia;

import java.io.IOException;

/**
 * Implementations either return a Response2 or throw IOException.
 */
public interface HttpClient {
    Response2 request(String url, String body) throws IOException;
}
