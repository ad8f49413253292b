/*
 * Cached provider whose subclasses fetch data over HTTP through the request executor factory.
 * request wraps execute and turns any failure into null, which CachedProvider.loadData treats as
 * no fresh data before answering from the cache. A 204 reply refreshes the cache timestamp instead
 * of returning data, so cached entries count as fresh again.
 */
package lannovo.trends;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.searchlib.network2.BadResponseCodeException;
import com.yandex.searchlib.network2.HttpRequestExecutorFactory;
import com.yandex.searchlib.network2.IncorrectResponseException;
import com.yandex.searchlib.network2.Request;
import com.yandex.searchlib.network2.RequestExecutorFactory;
import com.yandex.searchlib.network2.Response;

import java.io.IOException;
import java.io.InterruptedIOException;

import history.HistoryStore;
import ru.yandex.lannovo.json.JsonAdapterSource;

public abstract class NetworkProvider<R extends Response> extends CachedProvider<R> {

    @NonNull
    private final RequestExecutorFactory requestExecutorFactory;

    /**
     * An interruption restores the thread's interrupt flag before null is returned; I/O errors are
     * logged and other throwables are dropped.
     */
    @Nullable
    protected final R request(Request<R> request) {
        try {
            return execute(request);
        } catch (InterruptedException | InterruptedIOException ex) {
            Thread.currentThread().interrupt();
        } catch (IOException ex) {
            Log.e(getClass().getSimpleName(), "Request failed", ex);
        } catch (Throwable ignored) {
        }

        return null;
    }

    // A 204 response only marks the cache as fresh
    @Nullable
    protected final R execute(Request<R> request) throws IOException, BadResponseCodeException, IncorrectResponseException, InterruptedException {
        try {
            // The factory must be an HttpRequestExecutorFactory; any other type throws
            // ClassCastException here, and request swallows it.
            return ((HttpRequestExecutorFactory) requestExecutorFactory)
                        .createExecutor().execute(request);
        } catch (BadResponseCodeException ex) {
            if (ex.responseCode == 204) {
                // Setting the timestamp to now restarts every key's lifetime in getStaleData.
                getCache().setTimestamp(System.currentTimeMillis());
                return null;
            } else {
                // Other bad response codes propagate to the caller.
                throw ex;
            }
        }
    }
    protected NetworkProvider(@NonNull KeySource keys, @NonNull JsonAdapterSource<R> adapter, @NonNull HistoryStore storage, @NonNull RequestExecutorFactory factory, @NonNull CacheStrategy strategy, @NonNull CacheFactory<?> cacheFactory, @Nullable String log) {
        super(keys, adapter, storage, strategy, cacheFactory);
        requestExecutorFactory = factory;
    }

    @NonNull
    public final RequestExecutorFactory getExecutorFactory() {
        return requestExecutorFactory;
    }
}
