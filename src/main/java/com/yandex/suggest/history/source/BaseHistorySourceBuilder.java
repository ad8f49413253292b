/*
 * Holds settings shared by history source builders: a required history repository, a limit of 10
 * and a threshold of 1, which MigrationSourceBuilder passes to MigrationSource as its caps for
 * empty and non-empty queries.
 */
package com.yandex.suggest.history.source;

import com.yandex.suggest.composite.async.IAsyncSuggestsSourceBuilder;
import com.yandex.suggest.history.repository.HistoryRepository;
import com.yandex.suggest.history.repository.HistoryRepositoryImpl;

public abstract class BaseHistorySourceBuilder<T extends BaseHistorySourceBuilder<T>> implements IAsyncSuggestsSourceBuilder {

    private HistoryRepository historyRepository;

    private int limit = 10;
    private int threshold = 1;

    /**
     * Throws IllegalArgumentException when setHistoryRepository was never called.
     */
    protected final HistoryRepository getHistoryRepository() {
        if (historyRepository == null) {
            throw new IllegalArgumentException("HistoryRepository must be NonNull!");
        }
        return historyRepository;
    }

    protected final int getThreshold() {
        return threshold;
    }

    protected final int getLimit() {
        return limit;
    }

    /**
     * The cast makes this fluent setter work only when the builder is a MigrationSourceBuilder;
     * any other subclass gets a ClassCastException here.
     */
    public final MigrationSourceBuilder setHistoryRepository(final HistoryRepositoryImpl historyRepository) {
        this.historyRepository = historyRepository;
        return (MigrationSourceBuilder) this;
    }
}
