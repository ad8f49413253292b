/*
 * Captures a source, a query and a position when built, so the request can run later on another
 * thread.
 */
package suggesttasks;

import androidx.annotation.NonNull;

import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceResult;

import java.util.concurrent.Callable;

/**
 * One request of the session's source, run off the main thread by the interactor.
 */
public final class FetchSuggestsTask implements Callable<SuggestsSourceResult> {

    @NonNull
    private final SuggestsSource source;
    @NonNull
    private final String query;
    /**
     * Passed to requestSuggests as the first argument, ahead of the query.
     */
    private final int position;

    public FetchSuggestsTask(@NonNull final SuggestsSource source, @NonNull final String query,
                             final int position) {
        this.source = source;
        this.query = query;
        this.position = position;
    }

    @Override
    public SuggestsSourceResult call() throws Exception {
        // Whatever requestSuggests throws passes out of call() unchanged, so the code running the
        // task receives it.
        return source.requestSuggests(position, query);
    }
}
