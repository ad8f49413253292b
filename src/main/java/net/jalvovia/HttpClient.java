package net.jalvovia;

import java.io.IOException;

/**
 * Implementations either return a Response or throw IOException.
 */
public interface HttpClient {
    Response request(String url, String body) throws IOException;
}
