package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The pending background tasks of a session, cancelled together when it ends or the query
 * changes.
 */
public class FuturesManagerImpl {

    private final List<Future<?>> futures = new ArrayList<>();

    public synchronized void add(@NonNull final Future<?> future) {
        futures.add(future);
    }

    public synchronized void cancelAll() {
        for (final Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }
}
