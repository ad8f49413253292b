/*
 * Builds the fixer that mends future history times and hands it the event reporter that each fix
 * is reported to.
 */
package com.yandex.suggest.history.storage;

import androidx.annotation.NonNull;

import com.yandex.suggest.analitics.SuggestEventReporter;

/**
 * Makes the fixer of the history times.
 */
class HistoryFixerFactoryDefault {
    @NonNull
    HistoryFixerBaseTimestamps create(@NonNull final SuggestEventReporter eventReporter, final long now) {
        return new HistoryFixerBaseTimestamps(eventReporter);
    }
}
