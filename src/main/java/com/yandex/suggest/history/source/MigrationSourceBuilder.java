/*
 * Assembles a MigrationSource. It builds a MigrationManager from the history repository and the
 * meta storage, gets the wrapped source from a suggests source builder, and passes both to the new
 * source along with the inherited limit and threshold. The manager is created on the first build
 * and reused by every later build.
 */
package com.yandex.suggest.history.source;

import com.yandex.suggest.SuggestProvider;
import com.yandex.suggest.composite.OnlineSuggestsSourceBuilder;
import com.yandex.suggest.composite.SuggestsSourceBuilder;
import com.yandex.suggest.composite.async.AsyncSourceBuilderWrapper;
import com.yandex.suggest.composite.async.IAsyncSuggestsSource;
import com.yandex.suggest.composite.async.IAsyncSuggestsSourceBuilder;
import com.yandex.suggest.helpers.ExecutorProvider;
import com.yandex.suggest.helpers.FuturesManagerImpl;
import com.yandex.suggest.history.MigrationManager;
import com.yandex.suggest.history.repository.HistoryRepository;
import com.yandex.suggest.history.storage.FileHistoryStorage;
import com.yandex.suggest.history.storage.MigrationMetaStorage;
import com.yandex.suggest.mvp.SuggestState;
import com.yandex.suggest.network.RequestStatManager;

import java.util.concurrent.ExecutorService;

public class MigrationSourceBuilder extends BaseHistorySourceBuilder<MigrationSourceBuilder> {

    private MigrationManager migrationManager;
    private SuggestsSourceBuilder suggestsSourceBuilder;
    private MigrationMetaStorage metaStorage;

    public final void setSuggestsSourceBuilder(final OnlineSuggestsSourceBuilder suggestsSourceBuilder) {
        this.suggestsSourceBuilder = suggestsSourceBuilder;
    }

    /**
     * The FileHistoryStorage is kept as the MigrationMetaStorage that build hands to
     * MigrationManager; it has to be set before the first build.
     */
    public final void setMetaStorage(final FileHistoryStorage metaStorage) {
        this.metaStorage = metaStorage;
    }

    @Override
    public final IAsyncSuggestsSource build(final SuggestProvider provider,
                                            final String scheme,
                                            final SuggestState parameters,
                                            final RequestStatManager statManager,
                                            final FuturesManagerImpl futuresManager) {
        // The manager is created once, so calls to setHistoryRepository or setMetaStorage after
        // the first build no longer change it. A missing repository or meta storage throws
        // IllegalArgumentException here.
        if (migrationManager == null) {
            final HistoryRepository repository = getHistoryRepository();
            final MigrationMetaStorage storage = metaStorage;
            if (storage == null) {
                throw new IllegalArgumentException("MigrationMetaStorage must be NonNull!");
            }
            migrationManager = new MigrationManager(repository, storage);
        }

        // Without an explicitly set builder, an OnlineSuggestsSourceBuilder supplies the wrapped
        // source.
        if (suggestsSourceBuilder == null) {
            suggestsSourceBuilder = new OnlineSuggestsSourceBuilder();
        }

        final SuggestsSourceBuilder builder = suggestsSourceBuilder;
        if (builder == null) {
            throw new IllegalStateException("SuggestsSourceBuilder is not ready");
        }

        // Builders that are not asynchronous are adapted through AsyncSourceBuilderWrapper, so
        // MigrationSource always receives an IAsyncSuggestsSource.
        IAsyncSuggestsSourceBuilder sourceBuilder = builder instanceof IAsyncSuggestsSourceBuilder
                ? (IAsyncSuggestsSourceBuilder) builder
                : new AsyncSourceBuilderWrapper(builder);

        final IAsyncSuggestsSource source = sourceBuilder.build(provider, scheme, parameters, statManager, futuresManager);

        final MigrationManager fManager = migrationManager;

        final ExecutorService executor = ExecutorProvider.getExecutorService();

        // The limit becomes the cap for empty-query history and the threshold the cap for prefixed
        // queries; with the defaults these are 10 and 1.
        return new MigrationSource(getLimit(), getThreshold(), provider, parameters, source, fManager, executor);
    }
}
