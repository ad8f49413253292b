package com.yandex.suggest.history.storage;

import androidx.annotation.NonNull;

import com.yandex.suggest.analitics.SuggestEventReporter;
import com.yandex.suggest.helpers.UnixtimeSparseArray;

/**
 * Mends history times that lie in the future (a clock set wrong when they were written): they are
 * moved to just before now, keeping their order.
 */
class HistoryFixerBaseTimestamps {

    @NonNull
    private final SuggestEventReporter eventReporter;

    HistoryFixerBaseTimestamps(@NonNull final SuggestEventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    /** True when some time was moved. */
    final boolean fixTimestamps(final long now, @NonNull final UnixtimeSparseArray<String> history) {
        int firstFuture = history.size();
        while (firstFuture > 0 && history.keyAt(firstFuture - 1) > now) {
            firstFuture--;
        }
        final int futureCount = history.size() - firstFuture;
        if (futureCount == 0) {
            return false;
        }
        final String[] queries = new String[futureCount];
        for (int i = 0; i < futureCount; i++) {
            queries[i] = history.valueAt(firstFuture + i);
        }
        for (int i = history.size() - 1; i >= firstFuture; i--) {
            history.removeAt(i);
        }
        long time = now - futureCount;
        for (final String query : queries) {
            while (history.indexOfKey(time) >= 0) {
                time++;
            }
            history.put(time++, query);
        }
        eventReporter.reportError("HISTORY_TIMESTAMPS_FIXED",
                new IllegalStateException(futureCount + " history times were in the future"));
        return true;
    }
}
