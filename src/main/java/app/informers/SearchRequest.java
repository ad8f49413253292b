package app.informers;

import app.rates.InformerResult;

import android.net.Uri;

import androidx.fragment.app.BaseRequest;

import com.yandex.searchlib.network2.Parser;

import parsing.HistoryStore;

import ru.yandex.searchlib.json.JsonAdapter2;
import ru.yandex.searchlib.json.StreamJsonConverter;

/**
 * A form-encoded POST whose body may be null when there were no wifi parameters.
 */
final class SearchRequest extends BaseRequest {
    private final Uri url;
    private final byte[] body;
    private final JsonAdapter2<InformerResult> adapter;

    SearchRequest(Uri url, byte[] body, StreamJsonConverter adapter) {
        this.url = url;
        this.body = body;
        this.adapter = adapter;
    }

    @Override
    public final Uri getUrl() {
        return url;
    }

    @Override
    public final String getMethod() {
        return "POST";
    }

    @Override
    public final byte[] getBody() {
        return body;
    }

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final Parser<InformerResult> getParser() {
        // Each call returns a new parser over the same adapter.
        return new HistoryStore(adapter);
    }
}
