/*
 * Declares warm-up scheduling and per-user history manager lookup.
 */
package com.yandex.suggest;

public interface SuggestProvider {
    int doWarmUpAsync();

    HistoryManager getHistoryManager(UserIdentity userIdentity);
}
