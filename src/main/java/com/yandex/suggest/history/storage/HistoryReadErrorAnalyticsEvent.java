package com.yandex.suggest.history.storage;

import androidx.annotation.NonNull;

/**
 * A history file was found in a state it should not be in (reported, then worked around).
 */
final class HistoryReadErrorAnalyticsEvent {

    @NonNull
    private final Throwable error;

    HistoryReadErrorAnalyticsEvent(@NonNull final Throwable error) {
        this.error = error;
    }

    @NonNull
    @Override
    public String toString() {
        return "HISTORY_READ_ERROR: " + error.getMessage();
    }
}
