/*
 * Creates a new HTTP executor on each call, passing it the connect and read timeouts fixed at
 * construction. The no-argument constructor uses 15000 ms (15 s) for both.
 */
package com.yandex.searchlib.network2;

import androidx.annotation.NonNull;

/**
 * Runs requests over the platform's HttpURLConnection.
 */
public class HttpRequestExecutorFactory implements RequestExecutorFactory {

    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    public HttpRequestExecutorFactory() {
        this(15000, 15000);
    }

    public HttpRequestExecutorFactory(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @NonNull
    public HttpRequestExecutor createExecutor() {
        return new HttpRequestExecutor(connectTimeoutMs, readTimeoutMs);
    }
}
