/*
 * Describes one informer HTTP request: a fixed POST with a form-encoded body, the URL and body
 * built by InformerRequestFactory, and a parser that reads the JSON response with the given
 * adapter.
 */
package app.informers;

import app.rates.InformerResult;

import android.net.Uri;

import com.yandex.searchlib.network2.BaseRequest;

import com.yandex.searchlib.network2.Parser;


import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.StreamJsonConverter;

final class SearchRequest extends BaseRequest<InformerResult> {
    private final Uri url;
    private final byte[] body;
    private final JsonAdapter<InformerResult> adapter;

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
        // Null when no Wi-Fi parameters were collected.
        return body;
    }

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final Parser<InformerResult> getParser() {
        // Each call returns a new parser wrapping the same adapter.
        return new JsonResponseParser<>(adapter);
    }
}
