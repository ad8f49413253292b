/*
 * Builds the JSON adapter that turns the server's reply to a history export into an
 * ExportHistoryResponse. The reader walks one top-level object, takes the status and the queries
 * array, and skips any other field. The status is checked only after the object closes, so the
 * order of the fields does not matter.
 */
package com.yandex.suggest.history.network;

import android.util.JsonReader;

import androidx.annotation.NonNull;

import com.yandex.searchlib.json.JsonAdapterFactory;
import com.yandex.suggest.helpers.StreamHelper;

import ru.yandex.lannovo.json.JsonAdapter;
import ru.yandex.lannovo.json.JsonException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the answer to a history export: {"status": code, "queries": [the stored queries]}.
 * A status other than 200 fails the request.
 */
class ExportHistoryJsonAdapterFactory implements JsonAdapterFactory<ExportHistoryResponse> {

    @NonNull
    @Override
    public JsonAdapter<ExportHistoryResponse> get() {
        return new JsonAdapter<ExportHistoryResponse>() {
            @NonNull
            @Override
            public ExportHistoryResponse fromJson(@NonNull final InputStream in)
                    throws IOException, JsonException {
                JsonReader reader = null;
                try {
                    // Closing the JsonReader in finally also closes the InputStreamReader and the
                    // input stream under it, whether parsing succeeds or fails.
                    reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                    reader.beginObject();
                    // Stays -1 when there is no status field, which then fails the check like any
                    // other code that is not 200.
                    int status = -1;
                    final ArrayList<String> queries = new ArrayList<>();
                    while (reader.hasNext()) {
                        // A repeated status keeps its last value; a repeated queries array appends
                        // to the same list.
                        switch (reader.nextName()) {
                            case "status":
                                status = reader.nextInt();
                                break;
                            case "queries":
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    // nextString also accepts numbers and returns their text form;
                                    // a null or nested item throws IllegalStateException.
                                    queries.add(reader.nextString());
                                }
                                reader.endArray();
                                break;
                            default:
                                // Unknown fields of any shape are skipped whole, so extra server
                                // fields do not break parsing.
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    if (status != 200) {
                        // Thrown only after the whole object has been read; for example,
                        // {"queries":["a"],"status":500} still fills the list, then fails here.
                        throw new JsonException("History export status " + status);
                    }
                    return new ExportHistoryResponse(queries);
                } finally {
                    StreamHelper.closeQuietly(reader);
                }
            }
        };
    }
}
