package com.yandex.suggest.history.repository;

/**
 * Accepts the histories of the signed-out identities for a signed-in user (HistoryPuller's rule).
 */
public class SimpleHistoryPullingAcceptor implements HistoryPullingAcceptor {
}
