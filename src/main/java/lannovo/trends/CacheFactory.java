/*
 * Builds the HomeApiInformer cache from a JSON converter and a history store; CachedProvider calls
 * it once, in its constructor.
 */
package lannovo.trends;

import app.rates.HomeApiInformer;
import history.HistoryStore;
import ru.yandex.lannovo.json.StreamJsonConverter;

public interface CacheFactory<R> {

	public HomeApiInformer create(StreamJsonConverter adapter, HistoryStore storage);
}
