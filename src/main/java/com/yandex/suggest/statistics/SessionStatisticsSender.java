package com.yandex.suggest.statistics;

import androidx.annotation.NonNull;

/**
 * Sends the statistics of a finished typing session.
 */
public interface SessionStatisticsSender {
    void sendStatistics(@NonNull SessionStatistics statistics);
}
