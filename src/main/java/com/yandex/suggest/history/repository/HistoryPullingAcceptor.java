package com.yandex.suggest.history.repository;

/**
 * Decides which histories of a user's other identities may be pulled into the user's history.
 */
public interface HistoryPullingAcceptor {
}
