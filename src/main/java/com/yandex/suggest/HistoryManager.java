package com.yandex.suggest;

/**
 * The search history of one user, as the provider hands it out.
 */
public interface HistoryManager {
}
