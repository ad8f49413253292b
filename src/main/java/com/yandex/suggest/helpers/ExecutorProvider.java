package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the suggest code works on: one shared pool for the background work, and a fresh
 * single thread for the requests that are interrupted when the query changes.
 */
public class ExecutorProvider {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "SSDK-worker");
        thread.setDaemon(true);
        return thread;
    });

    @NonNull
    public static ExecutorService getExecutor() {
        return POOL;
    }

    @NonNull
    public static ExecutorService getExecutorService() {
        return POOL;
    }

    @NonNull
    public ExecutorService createInterruptService() {
        return Executors.newSingleThreadExecutor(r -> {
            final Thread thread = new Thread(r, "SSDK-request");
            thread.setDaemon(true);
            return thread;
        });
    }
}
