/*
 * Stored value of InformerResult whose key joins a fixed prefix with the converter's version. For
 * example, version 2 gives a key ending in "homeapi.v2", so different versions get different keys.
 */
package app.rates;


import history.HistoryStore;
import ru.yandex.lannovo.json.StreamJsonConverter;
import lannovo.trends.StoredValue;

public final class HomeApiInformer extends StoredValue<InformerResult> {
    private final String url;

    public HomeApiInformer(StreamJsonConverter streamJsonConverter, HistoryStore historyStore) {
        super(streamJsonConverter, historyStore);
        this.url = "ru.yandex.searchlib.informers.main.homeapi.v" + streamJsonConverter.getVersion();
    }

    @Override
    public final String getKey() {
        return this.url;
    }
}
