/*
 * Completion callback for the intent service: it reports the update result, then calls onStop on
 * the network settings listener when one was given.
 */
package ru.yandex.searchlib.informers;

import app.prefs.Lifecycle;
import lannovo.trends.ValueListener;

final class UpdateCallback implements ValueListener {
    private final UpdateEventReporter stats;

    private final Lifecycle listener;

    UpdateCallback(UpdateEventReporter updateStats, Lifecycle prefs) {
        stats = updateStats;
        listener = prefs;
    }

    @Override
    public final void onValue(int result) {
        stats.reportFinished(result);
        if (listener != null) {
            listener.onStop();
        }
    }
}
