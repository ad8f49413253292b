/*
 * Hands out request numbers from an atomic counter and keeps the numbers still running in a set
 * that is locked on itself. It tells the listeners about each start, finish and drop. A number
 * leaves the set once, through finishRequest or unsubscribeAll, so a request gets at most one
 * finish or unsubscribed report.
 */
package com.yandex.suggest.network;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.RequestStat;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the online requests of a session and reports their start and end; requests still
 * running when the session lets go are reported as unsubscribed.
 */
public class RequestStatManagerImpl implements RequestStatManager {

    private static final String SOURCE_TYPE = "ONLINE";

    /**
     * A copy-on-write list lets listeners be added or removed while another thread walks it to
     * notify.
     */
    private final List<RequestStatListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> running = new LinkedHashSet<>();
    private final AtomicInteger nextId = new AtomicInteger();

    @Override
    public void addListener(@NonNull final RequestStatListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull final RequestStatListener listener) {
        listeners.remove(listener);
    }

    public int startRequest() {
        // incrementAndGet starts at 1, so the first request of a new manager is numbered 1.
        final int id = nextId.incrementAndGet();
        synchronized (running) {
            running.add(id);
        }
        final RequestStatEvent event = new RequestStatEvent(SOURCE_TYPE, id);
        for (final RequestStatListener listener : listeners) {
            listener.onRequestStarted(event);
        }
        return id;
    }

    public void finishRequest(final int requestId, @NonNull final RequestStat requestStat) {
        synchronized (running) {
            // A number no longer in the set, whether already finished or dropped by
            // unsubscribeAll, returns here with no event.
            if (!running.remove(requestId)) {
                return;
            }
        }
        final RequestFinishedStatEvent event =
                new RequestFinishedStatEvent(SOURCE_TYPE, requestId, requestStat);
        for (final RequestStatListener listener : listeners) {
            listener.onRequestFinished(event);
        }
    }

    public void unsubscribeAll() {
        final Integer[] ids;
        synchronized (running) {
            // The ids are copied and cleared under the lock so that listeners run outside it. The
            // linked set keeps the reports in start order.
            ids = running.toArray(new Integer[0]);
            running.clear();
        }
        for (final Integer id : ids) {
            final RequestStatEvent event = new RequestStatEvent(SOURCE_TYPE, id);
            for (final RequestStatListener listener : listeners) {
                listener.onRequestUnsubscribed(event);
            }
        }
    }
}
