/*
 * Turns the import endpoint's JSON reply into an ImportHistoryResponse. The factory hands each new
 * adapter its stored migration strategy. The adapter reads a top-level object for "status" and
 * "items", skips other fields, and builds a UserHistoryBundle by feeding every item through
 * addQuery. A missing status is treated as 500, and a bundle is attached only for status 200.
 */
package com.yandex.suggest.history.network;

import android.util.JsonReader;

import ru.yandex.lannovo.json.JsonAdapter;
import com.yandex.searchlib.json.JsonAdapterFactory;
import ru.yandex.lannovo.json.JsonException;
import com.yandex.suggest.helpers.StreamHelper;
import com.yandex.suggest.history.model.UserHistoryBundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

class ImportHistoryJsonAdapterFactory implements JsonAdapterFactory<ImportHistoryResponse> {
    private final int migrationStrategy;

    ImportHistoryJsonAdapterFactory(int migrationStrategy) {
        this.migrationStrategy = migrationStrategy;
    }

    @Override
    public final JsonAdapter<ImportHistoryResponse> get() {
        return new ImportHistoryJsonAdapter(migrationStrategy);
    }

    private static class ImportHistoryJsonAdapter implements JsonAdapter {
        private final int migrationStrategy;

        public ImportHistoryJsonAdapter(int migrationStrategy) {
            this.migrationStrategy = migrationStrategy;
        }

        private UserHistoryBundle parseItems(JsonReader reader) throws JsonException, IOException {
            final UserHistoryBundle bundle = new UserHistoryBundle(migrationStrategy);
            reader.beginArray();
            // Each item must carry both fields; they may come in any order, and unknown fields are
            // skipped.
            while (reader.hasNext()) {
                reader.beginObject();
                String text = null;
                long time = -1;
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "text":
                            text = reader.nextString();
                            break;
                        case "time":
                            time = reader.nextLong();
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
                // time stays -1 when absent, so an item whose time really is -1 is rejected too;
                // one bad item fails the whole parse with JsonException.
                if (text == null || time == -1) {
                    throw new JsonException("History item without text or time");
                }
                // addQuery normalizes the text and keeps only the newer time for repeated texts;
                // e.g. 'A' at 5 and 'a' at 9 leave one entry at 9.
                bundle.addQuery(time, text);
            }
            reader.endArray();
            return bundle;
        }

        @Override
        public final Object fromJson(InputStream in) throws JsonException, IOException {
            JsonReader reader = null;

            try {
                reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                reader.beginObject();
                UserHistoryBundle bundle = null;
                int status = -1;
                // Reading stops once status is 304 or 500, so later fields, including items after
                // the status, are never parsed; e.g. {status: 304, items: [...]} ignores the
                // items.
                while (reader.hasNext() && HttpURLConnection.HTTP_NOT_MODIFIED != status
                        && HttpURLConnection.HTTP_INTERNAL_ERROR != status) {
                    switch (reader.nextName()) {
                        case "status":
                            status = reader.nextInt();
                            break;
                        case "items":
                            bundle = parseItems(reader);
                            break;
                        default:
                            reader.skipValue();
                    }
                }

                if (status == -1) {
                    // Неполный ответ
                    status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                }

                UserHistoryBundle resultBundle = null;
                // Any other status, 304 included, yields no bundle; 200 without items yields an
                // empty one.
                if (status == HttpURLConnection.HTTP_OK) {
                    resultBundle = bundle == null ? new UserHistoryBundle(migrationStrategy) : bundle;
                }
                return new ImportHistoryResponse(status, resultBundle);
            } finally {
                // Closes the reader on both the success and the exception paths.
                StreamHelper.closeQuietly(reader);
            }
        }
    }
}
